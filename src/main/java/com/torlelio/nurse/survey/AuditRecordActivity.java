/*
 * Shows the review log of a survey order, passed as the serialised record extra, in a list through
 * AuditRecordAdapter. If the record, its reviewInfo or its log list is missing, the adapter gets
 * an empty list instead, so it never receives null.
 */
package com.torlelio.nurse.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.survey.adapter.AuditRecordAdapter;
import com.torlelio.nurse.survey.bean.SurveyDetailGrabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核记录：订单(record)的审核日志时间轴；没有 record 时为空列表
 */
public class AuditRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_record);
        ((TextView) findViewById(R.id.tv_title)).setText("审核记录");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SurveyDetailGrabBean record = (SurveyDetailGrabBean) getIntent().getSerializableExtra("record");
        List<SurveyDetailGrabBean.ReviewLogList> logs = new ArrayList<>();
        // Each level is checked because any of them may be null in the passed order.
        if (record != null && record.reviewInfo != null && record.reviewInfo.reviewLogList != null) {
            logs = record.reviewInfo.reviewLogList;
        }
        ((ListView) findViewById(R.id.lv_audit_record)).setAdapter(new AuditRecordAdapter(this, logs));
    }
}
