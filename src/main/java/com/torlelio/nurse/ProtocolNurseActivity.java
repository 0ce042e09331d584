/*
 * Fetches an electronic contract by the contractId intent extra and builds its text on screen,
 * then lets the user open a handwriting screen to sign. onCreate binds views and wires clicks,
 * then initData calls getExam. getExam POSTs the id as JSON and, on a SUCCESS status, Gson parses
 * the data object into ProtocolBean. setdata then appends one title view and one body view for
 * each section. Ticking the checkbox enables the sign button, which opens HandWriteNurseActivity
 * with the same id.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.ProtocolBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyWebView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolNurseActivity extends Activity implements View.OnClickListener {

    public String url;
    public CheckBox cb_sign;
    public Button bt_sign;
    public LinearLayout ll_view;
    /**
     * Request body built in getExam from the JSON object; it stays null if building the
     * StringEntity throws.
     */
    private StringEntity entity;
    /**
     * Set only by a successful response and read by setdata.
     */
    public ProtocolBean bean;
    public MyWebView webview;
    public TextView tv_title;
    Button bt_logout;
    private ImageView iv_back;
    LinearLayout ll_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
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
        getExam();//发送请求，获取协议内容
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        cb_sign = (CheckBox) findViewById(R.id.cb_sign);
        bt_sign = (Button) findViewById(R.id.bt_sign);
        // This activity handles clicks for both the checkbox and the button; onClick tells them
        // apart by view id.
        cb_sign.setOnClickListener(this);
        bt_sign.setOnClickListener(this);
    }
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes explicitly and still passes the event to the default handling; the overridden
    // finish clears the window's views first.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        this.finish();
    }
    return super.onKeyDown(keyCode, event);
}
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //获取电子合同内容
    public void getExam() {
        JSONObject json = new JSONObject();
        try {
            // A missing contractId extra becomes 0; onClick repeats the same lookup, so the
            // contract fetched and the contract signed use the same id.
            json.put("contractId", getIntent().getIntExtra("contractId",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.getNurseEContractInfo, entity,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // Compares the raw status object, so only the String "SUCCESS"
                            // matches; a missing key throws JSONException, which is caught and
                            // printed below.
                            if (response.get("status").equals("SUCCESS")) {
                                // The contract area is made visible before parsing, so a
                                // JsonSyntaxException leaves it visible with no text added.
                                ll_view.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                bean = gson.fromJson(response.getJSONObject("data").toString(), ProtocolBean.class);

                                setdata();

                            } else {
                                // Any other status hides the contract area and shows the server's
                                // message text.
                                ll_view.setVisibility(View.INVISIBLE);
                                ToastUtil.showMessage(response.get("message")
                                        .toString());

                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // HTTP or network failures go to a shared helper keyed on the status code.
                        ApiClientHelper.ShowNetUnused(statusCode);
                    }

                });
    }

    /**
     * For each section, adds a title view, then one view that joins every pUl entry with a blank
     * line after each; for example, entries "a" and "b" give "a\n\nb\n\n". Views are only
     * appended, so a second call would duplicate the text.
     */
    private void setdata() {
        StringBuilder strPtitle = new StringBuilder();
        tv_title.setText(bean.name);

        for (int i = 0; i < bean.content.size(); i++) {
            ll_text.addView(getTitleText(bean.content.get(i).pTitle));//设置分类标题
            StringBuilder sb = new StringBuilder();

            for (int b = 0; b < bean.content.get(i).pUl.size(); b++) {
                sb.append(bean.content.get(i).pUl.get(b));
                sb.append('\n').append('\n');//换行

            }
            ll_text.addView(getTitleText(sb.toString()));//设置分类内容
        }
    }

    private TextView getTitleText(String content) {
        // Uses the context from UIUtils.getActivity rather than this activity. The view is full
        // width, wraps its height, has 14sp black text and a top margin of UIUtils.px2dip(16).
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setText(content);

        text.setTextSize(14.0f);
        text.setTextColor(Color.BLACK);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    /**
     * Same layout as getTitleText, but the text is gray.
     */
    private TextView getContentText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setText(content);

        text.setTextSize(14.0f);
        text.setTextColor(Color.GRAY);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    @Override
    public void finish() {
        // Detaches every view from the window's decor view before the normal finish.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_sign:

                // The sign button is enabled only while the box is checked; its text turns gray
                // when enabled and white when disabled.
                if (cb_sign.isChecked()) {
                    bt_sign.setEnabled(true);
                    bt_sign.setTextColor(Color.GRAY);
                } else {
                    bt_sign.setEnabled(false);
                    bt_sign.setTextColor(Color.WHITE);
                }
                break;

            case R.id.bt_sign:
                // Passes the contractId on to the handwriting screen and keeps this activity on
                // the back stack.
                Intent intent = new Intent(this, HandWriteNurseActivity.class);
                intent.putExtra("contractId", getIntent().getIntExtra("contractId",0));
                startActivity(intent);
                break;

            default:
                break;
        }

    }

}
