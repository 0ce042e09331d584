/*
 * Shows a hospital's information as stacked text blocks, fetched by the hospitalId intent extra.
 * onCreate looks up the views and then runs initData, which wires the back button and calls
 * getExam. getExam posts the id and, on a SUCCESS status, replaces list with the parsed data
 * array; setdata then turns each section into views appended to ll_text. setdata also runs when
 * the status is not SUCCESS or parsing fails, and then it draws whatever list already holds, which
 * is empty on a first load.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.HospitalnfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalInformationActivity extends Activity{
    public TextView tv_title;
    private ImageView iv_back;
    private StringEntity entity;
    public MyWebView webview;
    LinearLayout ll_text;
    Button bt_logout;
    /**
     * Starts empty so setdata can run without a successful parse and add only the title.
     */
    List<HospitalnfoBean> list = new ArrayList<HospitalnfoBean>();
    HospitalnfoBean bean;
;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_information);

        initView();
        initData();
    }




    private void initData() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                finish();
            }
        });
        getExam();
    }



    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
    }
    /**
     * Back finishes the activity directly and still passes the key on to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A JSON or encoding error is only printed; the post is sent anyway with whatever entity
     * holds.
     */
    public void getExam() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getIntent().getStringExtra("hospitalId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.getHospitalInfoById, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if(response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        Type SetType = new TypeToken<List<HospitalnfoBean>>() {
                        }.getType();
                        list = gson.fromJson(response.getJSONArray("data").toString(), SetType);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every success callback regardless of status, so the title is set to
                // 医院信息 even when no data was parsed.
                setdata();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure only the status code goes to ShowNetUnused; no views are added to
                // ll_text.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /**
     * For each section it appends a title view and one body view, and it never clears ll_text, so
     * each call adds more. For example, a section with pTitle T and pUl ["A","B"] adds T and then
     * "A\n\nB\n\n". Both views come from getTitleText.
     */
    private void setdata() {
        StringBuilder title = new StringBuilder();
        tv_title.setText("医院信息");
        for (int i = 0; i < list.size(); i++){
            ll_text.addView(getTitleText(list.get(i).pTitle));
            StringBuilder content = new StringBuilder();
            for (int b = 0; b< list.get(i).pUl.size() ; b++){
                content.append(list.get(i).pUl.get(b));
                content.append('\n').append('\n');
            }
            ll_text.addView(getTitleText(content.toString()));
        }
    }
    /**
     * Builds a full-width, wrap-height, left-aligned TextView in black 14 text with a top margin
     * of UIUtils.px2dip(16); it is used for both section titles and bodies.
     */
    private TextView getTitleText(String  content){
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.BLACK);

        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }
    private TextView getContentText(String  content){
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.GRAY);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    /**
     * Removes every child of the window's decor view before the normal finish runs.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}
