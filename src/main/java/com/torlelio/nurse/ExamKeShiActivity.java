/*
 * Exam screen opened from the exam details page. It takes the exam type from the Intent's
 * "examType" extra and always uses the saved examBaseUrl template, ignoring any linkexam extra.
 */
package com.torlelio.nurse;

import com.torlelio.nurse.utils.SPutils;

/**
 * 考试详情页进入的考试：考试类型取自 examType，考试地址为 examBaseUrl；带 finish 且考完时一并关闭考试详情页
 */
public class ExamKeShiActivity extends ExamVocationalActivity {

    @Override
    protected String examType() {
        return getIntent().getStringExtra("examType");
    }

    @Override
    protected String examUrl() {
        return (String) SPutils.get(this, "examBaseUrl", "");
    }

    @Override
    public void finish() {
        // Once the result page has been reached (is_Popup false) and the caller passed "finish",
        // the static details activity is closed as well, so going back does not land on it.
        if (!is_Popup && getIntent().hasExtra("finish") && ExaminationDetailsActivity.examinationDetailsActivity != null) {
            ExaminationDetailsActivity.examinationDetailsActivity.finish();
        }
        super.finish();
    }
}
