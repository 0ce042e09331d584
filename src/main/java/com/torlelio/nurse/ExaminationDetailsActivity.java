/*
 * Shows one exam handed over in the intent, renders its HTML description in a WebView, and gates a
 * start button that opens ExamKeShiActivity. Status 1 disables the button. Otherwise type 0 always
 * starts, while any other type starts only when the "exam_ruzhi" preference is non-zero; that
 * preference is written by ExaminationManagementActivity's list adapter. The static field is set
 * to the most recently created instance in onCreate.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlelio.nurse.bean.v1_0_1_orderinfo.ExaminationManagementNewBean;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.SPutils;

public class ExaminationDetailsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_memo)
    TextView tvMemo;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.bt_kaoshi)
    Button btKaoshi;
    public static ExaminationDetailsActivity examinationDetailsActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_detail);
        ButterKnife.bind(this);
        examinationDetailsActivity = this;
        // init must run after ButterKnife.bind, since it reads the bound views and attaches
        // listeners to them.
        init();
    }
    private ExaminationManagementNewBean.DataBean.ListBean examination;

    private void init() {
        ivBack.setOnClickListener(this);
        btKaoshi.setOnClickListener(this);
        // The "examination" extra must be present, because the lines below call its getters
        // directly.
        examination = (ExaminationManagementNewBean.DataBean.ListBean) getIntent().getSerializableExtra("examination");
        // A null or empty description hides the WebView; otherwise the text is loaded as HTML with
        // no base URL.
        if (TextUtils.isEmpty(examination.getExamDesc())) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, examination.getExamDesc(), "text/html", "UTF-8", null);
        }
        // Status 1, which the list screens label as passed, greys out and disables the start
        // button; any other status enables it.
        if (examination.getStatus() == 1) {
            btKaoshi.setBackgroundColor(Color.parseColor("#DDDDDD"));
            btKaoshi.setTextColor(Color.parseColor("#a7a7a7"));
            btKaoshi.setEnabled(false);
        } else {
            btKaoshi.setBackgroundColor(Color.parseColor("#FF7676"));
            btKaoshi.setTextColor(Color.parseColor("#ffffff"));
            btKaoshi.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_kaoshi:
                // Example: exam type 3 with "exam_ruzhi" stored as 0, or never stored, shows a
                // toast asking to pass the entry exam first; with a stored 1 it opens
                // ExamKeShiActivity.
                if (examination.getExamType()==0){
                    Intent intent_for = new Intent(this, ExamKeShiActivity.class);
                    // The exam type is sent as a string, together with an empty "finish" extra.
                    intent_for.putExtra("examType",""+examination.getExamType());
                    intent_for.putExtra("finish","");
                    startActivity(intent_for);
                }else {
                    // The cast assumes the stored value is an int, as put there from the entry
                    // exam's status; the default 0 covers a missing key.
                    int ruzhi=(int)SPutils.get(this,"exam_ruzhi",0);
                    if (ruzhi==0){
                        ToastUtil.showMessage("先通过入职考试才能参加其他考试");
                    }else {
                        Intent intent_for = new Intent(this, ExamKeShiActivity.class);
                        intent_for.putExtra("examType",""+examination.getExamType());
                        intent_for.putExtra("finish","");
                        startActivity(intent_for);
                    }
                }
                break;
        }
    }
}
