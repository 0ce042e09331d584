/*
 * Runs an online exam in a WebView. onCreate configures the WebView and calls getExam, which posts
 * the exam type and the saved credentials to startExam. On success, the returned testId, sign and
 * timestamp replace the placeholders in examUrl's template, and that page is loaded. is_Popup is
 * shared between the WebView client and back(): it starts true so that leaving asks for
 * confirmation, and turns false once the result page loads. Subclasses change only examType and
 * examUrl.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.TestBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.MyWebView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 上岗（职业）考试：startExam 取考试签名，填入考试链接（消息里的 linkexam，没有时用 examBaseUrl）后在网页中考试
 */
public class ExamVocationalActivity extends Activity {
    public MyWebView webview;
    /**
     * True while the exam is in progress; it is read by back() here and by
     * ExamKeShiActivity.finish.
     */
    public boolean is_Popup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse__exam);
        webview = (MyWebView) findViewById(R.id.nurse_webview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so the whole exam stays
                // inside this screen.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Called for every resource the page requests, not just page navigations, so any
                // URL containing testResult clears the flag.
                super.onLoadResource(view, url);
                // 到了成绩页就不用再确认放弃
                if (url.contains("testResult")) {
                    is_Popup = false;
                }
            }
        });
        getExam();
    }

    protected String examType() {
        // The base screen always requests exam type "1"; ExamKeShiActivity overrides this.
        return "1";
    }

    protected String examUrl() {
        String link = getIntent().getStringExtra("linkexam");
        // A non-empty linkexam extra wins; otherwise the saved examBaseUrl is used, and it is ""
        // if nothing was saved.
        return TextUtils.isEmpty(link) ? (String) SPutils.get(this, "examBaseUrl", "") : link;
    }

    private void getExam() {
        try {
            JSONObject json = new JSONObject();
            json.put("examType", examType());
            // The saved username is sent with an "N_" prefix, so "12345" is posted as "N_12345".
            json.put("username", "N_" + SPutils.get(this, "username", ""));
            json.put("password", SPutils.get(this, "password", ""));
            ApiHttpClient.postJson(HttpConstants.startExam, new StringEntity(json.toString(), "UTF-8"), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a SUCCESS status that also carries a data object loads the exam; any
                    // other reply shows the server's message as a toast.
                    if ("SUCCESS".equals(response.optString("status")) && response.optJSONObject("data") != null) {
                        TestBean.date bean = new Gson().fromJson(response.optJSONObject("data").toString(), TestBean.date.class);
                        // Each placeholder is replaced literally with String.replace. For a
                        // template ".../exam?id={testId}&s={sign}&t={timestamp}", all three are
                        // filled in; a placeholder that is absent from the template has no effect.
                        webview.loadUrl(examUrl().replace("{testId}", bean.getTestId()).replace("{sign}", bean.getSign()).replace("{timestamp}", bean.getTimestamp()));
                    } else {
                        ToastUtil.showMessage(response.optString("message"));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    UIUtils.showToastSafe("网络连接失败");
                    ApiClientHelper.ShowNetUnused(statusCode);
                }
            });
        } catch (Exception e) {
            // An error while building the request body is only logged, so no request is sent and
            // the WebView stays blank.
            e.printStackTrace();
        }
    }

    private void back() {
        // After the result page has loaded, leaving needs no confirmation.
        if (!is_Popup) {
            finish();
            return;
        }
        // Touching outside cannot dismiss the dialog. "否" only closes the dialog, and "是" finishes
        // the activity.
        new MyAlertDialog(this).builder().setMsg("是否放弃考试").setCancelable(false)
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the toolbar arrow; returning
        // true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that it is released together with the
        // activity.
        webview.destroy();
        super.onDestroy();
    }
}
