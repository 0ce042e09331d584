/*
 * Shows the escort-service handbook web page inside a WebView, under the shared header from
 * CustomBaseActivity. onCreate first builds the header-wrapped layout. It then runs init,
 * findViews, setListeners and loadData in that order. findViews searches the view stored by
 * setContentView, and loadData uses the WebView that findViews found, so that order must hold.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlelio.nurse.http.HttpConstants;

/**
 * 陪诊说明: 订单详情中点"陪诊"一栏打开, 显示陪诊服务手册网页
 */
public class AccompanyActivity extends CustomBaseActivity {
    private View view;
    private WebView wv_accompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_web, true, true, R.string.string_title_accompany, R.string.string_title_help_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int resID, boolean isShowHead, boolean showBack, int titleString, int righString) {
        // setBaseContentView returns the content wrapped in the header; keeping it in view is what
        // lets findViews look up wv_accompany inside it.
        view = setBaseContentView(resID, isShowHead, showBack, titleString, righString);
        setContentView(view);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
        wv_accompany = (WebView) view.findViewById(R.id.wv_accompany);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on any other view do nothing here.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        // Scripts and DOM storage are switched on before loadUrl, so they apply to the first page
        // load.
        wv_accompany.getSettings().setJavaScriptEnabled(true);
        wv_accompany.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links on the page load in this WebView instead of
        // leaving the app for a browser.
        wv_accompany.setWebViewClient(new WebViewClient());
        wv_accompany.loadUrl(HttpConstants.QH_SERVIVEINFO);
    }

    @Override
    protected void release() {
    }
}
