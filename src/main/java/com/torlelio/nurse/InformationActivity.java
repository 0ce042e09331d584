/*
 * Shows one web page in a WebView under a title picked from the extras of the launching Intent.
 * onCreate builds the screen through the base class's setBaseContentView, then calls init,
 * findViews, setListeners and loadData in that order. That order matters because findViews
 * searches the root view stored by setContentView, and setListeners needs the back button that
 * findViews finds. loadData sets up the WebView, then checks a fixed sequence of extra keys. Some
 * keys choose a fixed address from HttpConstants, others carry the address as their own string
 * value, and an Intent with none of them falls back to HttpConstants.URL.
 */
package com.torlelio.nurse;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlelio.nurse.http.HttpConstants;

public class InformationActivity extends CustomBaseActivity {

    private WebView wv_information;
    private WebSettings settings;
    /**
     * Root view returned by setBaseContentView; findViews looks up every child view inside it
     * rather than on the activity.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two flags go to the base layout builder along with the title and right-hand string
        // resources; loadData later replaces the title text for every branch.
        setContentView(R.layout.activity_information, false, true, R.string.string_title_help, R.string.string_title_help_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Builds the base frame around the content layout first, keeps its root in view, then
        // installs that root as the activity's content.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; it simply closes this screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        // iv_back and tv_title are not declared here, so they are fields inherited from the base
        // class, filled in from this activity's root view.
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        wv_information = (WebView) view.findViewById(R.id.wv_information);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        wv_information.getSettings().setSupportZoom(false);
        // JavaScript and DOM storage are switched on because the loaded pages are web apps rather
        // than static documents.
        wv_information.getSettings().setJavaScriptEnabled(true);
        wv_information.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps page loads and link clicks inside this WebView instead of
        // handing them to an external browser.
        wv_information.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Keys are tested in this order and only the first present key is used. For the
        // fixed-address keys only presence counts, so their values are ignored. For example, an
        // Intent carrying both help and url loads HttpConstants.HELP.
        if (getIntent().hasExtra("html")) {
            wv_information.loadUrl(HttpConstants.URLABOUTUS);
            tv_title.setText("关于我们");
        } else if (getIntent().hasExtra("help")) {
            wv_information.loadUrl(HttpConstants.HELP);
            tv_title.setText("帮助");
        } else if (getIntent().hasExtra("message")) {
            wv_information.loadUrl(HttpConstants.MESSAGE);
            tv_title.setText("消息中心");
        } else if (getIntent().hasExtra("serviceInfo")) {
            wv_information.loadUrl(HttpConstants.QH_SERVIVEINFO);
            tv_title.setText("服务手册");
        } else if (getIntent().hasExtra("serviceshangmen")) {
            wv_information.loadUrl(HttpConstants.QH_shangmen);
            tv_title.setText("服务手册");
        } else if (getIntent().hasExtra("servicepeihu")) {
            wv_information.loadUrl(HttpConstants.QH_peihu);
            tv_title.setText("服务手册");
        } else if (getIntent().hasExtra("baoxian")) {
            wv_information.loadUrl(HttpConstants.QH_baoxian);
            tv_title.setText("保险协议");
        } else if (getIntent().hasExtra("url")) {
            // The url key is the one generic branch whose title also comes from the caller, read
            // from the title extra.
            wv_information.loadUrl(getIntent().getStringExtra("url"));
            tv_title.setText(getIntent().getStringExtra("title"));
        } else if (getIntent().hasExtra("buju")) {
            // For buju the extra's value is the address, and the title comes from the hosname
            // extra.
            wv_information.loadUrl(getIntent().getStringExtra("buju"));
            tv_title.setText(getIntent().getStringExtra("hosname"));
        } else if (getIntent().hasExtra("kaoshishuoming")) {
            wv_information.loadUrl("http://web.nurse.example/web/#/commonpage/commonpage/android/2/18/v1.4.40");
            tv_title.setText("考试说明");
        } else if (getIntent().hasExtra("fuwuxuzhi")) {
            // From here on, each key's string value is loaded as the address, and the title is a
            // fixed string chosen by the key.
            wv_information.loadUrl(getIntent().getStringExtra("fuwuxuzhi"));
            tv_title.setText("服务须知");
        } else if (getIntent().hasExtra("training_manual")) {
            wv_information.loadUrl(getIntent().getStringExtra("training_manual"));
            tv_title.setText("培训手册");
        } else if (getIntent().hasExtra("mechanism")) {
            wv_information.loadUrl(getIntent().getStringExtra("mechanism"));
            tv_title.setText("培训手册");
        } else if (getIntent().hasExtra("N_studyUrl")) {
            wv_information.loadUrl(getIntent().getStringExtra("N_studyUrl"));
            tv_title.setText("考试培训");
        } else {
            // Reached when no listed key is present, for example a plain Intent like the one
            // LoginActivity starts from its information link.
            wv_information.loadUrl(HttpConstants.URL);
            tv_title.setText("依护护士服务协议");
        }
    }


}
