/*
 * Displays a service-type web page in a WebView. The URL is the servicetype base address followed
 * by the caller's "setid" extra, and the title shows the "setname" extra. The back key steps back
 * through the page history before it leaves the screen, and the WebView is destroyed along with
 * the activity.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlelio.nurse.bean.TestBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;

import org.apache.http.entity.StringEntity;

/**
 * 护理之家服务类型页面
 */
public class ServiceTypeActivity extends Activity {
    private ImageView iv_back;
    private ApiHttpClient mclient;
    private StringEntity entity;
    private TestBean.date bean;
    private TextView tv_title;
    public WebView webview;
    String EAXMURL;
    String URL;
    public Boolean is_Popup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type);
        initView();
        initData();
    }

    private void initData() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = webview.getSettings();
        // Together with overview mode, this lays the page out at its viewport width and scales it
        // to fit the screen.
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        // Scripts and DOM storage are off by default in a WebView and are switched on here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);//设定缩放控件隐藏
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // The id is appended to the base address as it is, with no encoding.
        webview.loadUrl(HttpConstants.servicetype + getIntent().getStringExtra("setid"));
        tv_title.setText(getIntent().getStringExtra("setname"));
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webview = (WebView) findViewById(R.id.wv_information);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /*------------
    * 返回键：WebView能后退时先在页面内后退
    *------------*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history, so each press goes back one page.
        // The activity only closes once no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.setVisibility(View.GONE);
        if (webview != null) {
            try {
                // Releases the WebView's resources. Any exception thrown here is caught, so
                // closing the screen does not crash.
                webview.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }

        }
    }
}
