/*
 * A minimal activity that only inflates activity_mu and turns off the transition animation when
 * the screen is paused or left.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.torlelio.nurse.bean.TestBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.view.MyWebView;

import org.apache.http.entity.StringEntity;

public class MUActivity extends Activity {

    public MyWebView webview;
    private ImageView iv_back;
    private ApiHttpClient mclient;
    private StringEntity entity;
    private TestBean.date bean;
    String URL;
    String EAXMURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mu);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations before super.onPause suppresses the exit transition for
        // this screen.
        overridePendingTransition(0,0);
        super.onPause();

    }
}
