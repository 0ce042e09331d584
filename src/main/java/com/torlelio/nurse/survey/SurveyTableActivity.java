/*
 * Loads the survey form web page named by the surveyDocumentUrl extra in a WebView with JavaScript
 * and DOM storage turned on. When the extra is missing or empty, it falls back to
 * HttpConstants.webSIP.
 */
package com.torlelio.nurse.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.http.HttpConstants;

/**
 * 查勘表：在网页表单(surveyDocumentUrl)里填写并保存，返回后 WriteDataActivity 重新读取状态
 */
public class SurveyTableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_table);
        ((TextView) findViewById(R.id.tv_title)).setText("查勘表");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv = (WebView) findViewById(R.id.wv_survey_table);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wv.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("surveyDocumentUrl");
        wv.loadUrl(TextUtils.isEmpty(url) ? HttpConstants.webSIP : url);
    }
}
