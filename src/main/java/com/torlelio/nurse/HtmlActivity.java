/*
 * Shows a web page in a WebView under a title bar, for both ad links and ordinary pages. The
 * launching Intent decides which: if it has the extra "linkad", that URL and "adtitle" are shown,
 * otherwise "url" and "title". JavaScript, DOM storage and geolocation are turned on, and each
 * location request from a page is put to the user in a dialog. The back icon always goes on to the
 * home or login screen, chosen by whether a token is stored. The hardware back key does the same
 * only for ad links and otherwise just closes the screen.
 */
package com.torlelio.nurse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

public class HtmlActivity extends BaseActivity {
    private WebView wv_information;
    private ImageView iv_back;
    private TextView tv_title;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        // initView must run first, because initData adds listeners to iv_back and loads into
        // wv_information, and both are looked up there.
        initView();
        initData();
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_information=(WebView) findViewById(R.id.wv_information);

        // Some settings go through webSettings and some through a fresh getSettings() call, but
        // all of them change the settings of wv_information.
        WebSettings webSettings = wv_information.getSettings();
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 支持javascript
        wv_information.getSettings().setJavaScriptEnabled(true);

        // 设置是否启用了DOM存储API。
        wv_information.getSettings().setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // getDir creates the app-private "database" directory if it is missing. Its path becomes
        // the geolocation database path set below.
        String dir =getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);

        // 设置setWebChromeClient对象
        wv_information.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

            }

            // location
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Every location request shows a dialog that cannot be cancelled and shows only
                // the requesting origin. The page gets its answer only when the user taps OK or
                // Cancel.
                new AlertDialog.Builder(HtmlActivity.this)
                        .setMessage(origin)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Grants location access to this origin. The last argument false
                                // means the choice is not kept, so the next request prompts again.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Denies access for this origin, also without keeping the choice.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();

                /*
                 * 这里可以弹出一个 dialog 由用户自己选择即可
                 */
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    /**
     * Sets up the back icon, the SSL handling and the first page load, all based on the extras of
     * the Intent that started this screen.
     */
    private void initData() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("linkad")) {//用linkad 来判断广告  用adtitle来判断顶部title
                    Boolean isguide = (Boolean) SPutils.get(UIUtils.getContext(), HttpConstants.ISGUIDE, false);
                    if (isguide) {
                        // SPutils returns the string "null" when no token is saved, so any other
                        // value counts as logged in and opens IndexActivity. Without a token
                        // LoginActivity opens, and this screen always finishes. Both isguide
                        // branches and the non-ad branch follow this same rule.
                        if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
                            startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                            finish();
                        }
                    } else {
                        if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
                            startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                            finish();
                        }
                    }
                } else {
                    if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
                        startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                        finish();
                    }
                }
            }
        });
        wv_information.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书有误时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });
        // The presence of "linkad" alone selects ad mode, so an Intent carrying both "linkad" and
        // "url" shows the ad link with "adtitle".
        if (getIntent().hasExtra("linkad")) {
            wv_information.loadUrl(getIntent().getStringExtra("linkad"));
            tv_title.setText(getIntent().getStringExtra("adtitle"));
        } else {
            wv_information.loadUrl(getIntent().getStringExtra("url"));
            tv_title.setText(getIntent().getStringExtra("title"));
        }

    }

    //按返回键回到首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches (return true), so the default back handling does not
        // also run. Ad pages go on to home or login the same way as the back icon, and other pages
        // just finish. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().hasExtra("linkad")) {
                Boolean isguide = (Boolean) SPutils.get(UIUtils.getContext(), HttpConstants.ISGUIDE, false);
                // 没有登录时回登录页，与返回图标一致
                Class<?> next = SPutils.get(UIUtils.getContext(), "token", "null").equals("null") ? LoginActivity.class : IndexActivity.class;
                if (isguide) {
                    startActivity(new Intent(UIUtils.getContext(), next));
                    finish();
                } else {
                    startActivity(new Intent(UIUtils.getContext(), next));
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
