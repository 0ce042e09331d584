/*
 * Shows an electronic nurse contract for the contractId passed in the launching Intent and lets
 * the user submit a signature for it. onCreate binds views, then initData wires the back arrow and
 * calls getExam, which fetches the contract. Its success callback picks the signature image and
 * button visibility from the contract status, sets isShow, fills the sign time, and then setdata
 * builds a pair of text views for each contract section. isShow is shared by the back arrow and
 * onKeyDown: when true they just close, otherwise they ask for confirmation, and saveData uploads
 * the local signature file at path. A successful upload returns to ProtocolManagementActivity with
 * CLEAR_TOP and closes this screen.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.ProtocolBean;
import com.torlelio.nurse.bean.SignatureBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 协议签约
 */
public class ProtocolShowNurseActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_sign;
    public TextView tv_title;
    public TextView tv_sign_time;
    Button bt_sign;
    Button bt_sign1;
    LinearLayout ll_text;
    LinearLayout ll_button;
    /**
     * Null until getExam's response parses; the status branches and setdata read it.
     */
    ProtocolBean bean;
    /**
     * Reused across saveData calls; each call overwrites the contract id, image and extension
     * before serializing.
     */
    public SignatureBean signatureBean = new SignatureBean();
    private StringEntity entity;
    public StringEntity stringEntity;
    public String url;
    public MyWebView webview;
    /**
     * Signature image at the root of external storage; showIma decodes it for the preview and
     * saveData reads it for upload, so both work on the same file.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hs.png";
    Button bt_logout;//注销
    /**
     * True only after a fetched contract has status 3, letting back leave without a prompt; it
     * stays false until the response arrives, so early back presses also get the confirm dialog.
     */
    public boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_show_nurse);
        initView();
        initData();
    }

    /**
     * 协议签约
     */
    private void initData() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming uploads through saveData; cancelling closes the screen without saving
                // anything.
                if (isShow) {
                    finish();
                } else {
                    new MyAlertDialog(ProtocolShowNurseActivity.this).builder().setTitle("是否确认签字？").setMsg("")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    saveData();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                }
            }
        });

        getExam();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        bt_sign1 = (Button) findViewById(R.id.bt_sign1);
        bt_sign = (Button) findViewById(R.id.bt_sign);
        bt_sign.setOnClickListener(this);
        bt_sign1.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShow) {
                finish();
            } else {
                // Same dialog as the back arrow. The key is consumed here, so the dialog stays
                // open until the user confirms or cancels.
                new MyAlertDialog(ProtocolShowNurseActivity.this).builder().setTitle("是否确认签字？").setMsg("")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                saveData();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
                return true;
            }


        }
        // Keys other than back, and back when isShow is true (after finish), reach the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 签约协议
     */
    public void getExam() {
        //参数准备
        JSONObject json = new JSONObject();
        try {
            // Defaults to 0 when the Intent lacks the extra; a JSONException is only printed and
            // the request is still sent.
            json.put("contractId", getIntent().getIntExtra("contractId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            entity = new StringEntity(json.toString());

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.getNurseEContractInfo, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // A missing "status" or "data" key throws JSONException, which is caught below
                    // and leaves bean null, so setdata is skipped.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(response.getJSONObject("data").toString(), ProtocolBean.class);
                        // Only status 3 differs: the server's eSign image is loaded remotely, the
                        // buttons are hidden and back closes directly. Status 0, 1, 2 and any
                        // other value show the local signature file, keep the buttons and require
                        // confirmation on back.
                        if (bean.status == 0) {
                            showIma();
                            ll_button.setVisibility(View.VISIBLE);
                            isShow = false;
                        } else if (bean.status == 3) {
                            ImageLoader.getInstance().displayImage(bean.eSign, iv_sign);
                            ll_button.setVisibility(View.GONE);
                            isShow = true;
                        } else if (bean.status == 1) {
                            showIma();
                            ll_button.setVisibility(View.VISIBLE);
                            isShow = false;
                        } else if (bean.status == 2) {
                            showIma();
                            ll_button.setVisibility(View.VISIBLE);
                            isShow = false;
                        } else {
                            showIma();
                            ll_button.setVisibility(View.VISIBLE);
                            isShow = false;
                        }

                        // A null or empty signTime from the server falls back to today's date from
                        // showTime.
                        if (TextUtils.isEmpty(bean.signTime)) {
                            tv_sign_time.setText(showTime());
                        } else {
                            tv_sign_time.setText(bean.signTime);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // bean stays null when the server reports a failure
                if (bean != null) {
                    setdata();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Network or HTTP failures are only reported through ApiClientHelper with the
                // status code; nothing is retried and the screen keeps its current content.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });


    }


    /**
     * 获取时间
     *
     * @return
     */
    private String showTime() {

        // Produces a four-digit year, two-digit month and two-digit day with Chinese unit
        // characters between them, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 读取签名
     */
    private void showIma() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height, so an 800x400 file becomes a
        // 400x200 bitmap. decodeFile returns null when the file is absent or unreadable, which
        // leaves the ImageView empty.
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        iv_sign.setImageBitmap(bm);
    }


    /**
     * 设置条目
     */
    private void setdata() {
        StringBuilder strBuffer = new StringBuilder();
        tv_title.setText(bean.name);
        // For each section, adds a title view and then one view holding all its items, each
        // followed by two newlines; items "A" and "B" give "A\n\nB\n\n", a blank line between
        // paragraphs and a trailing one. Views are appended to ll_text, so running this again
        // would duplicate the text.
        for (int i = 0; i < bean.content.size(); i++) {
            ll_text.addView(getTitleText(bean.content.get(i).pTitle));
            StringBuilder sb = new StringBuilder();
            for (int b = 0; b < bean.content.get(i).pUl.size(); b++) {
                sb.append(bean.content.get(i).pUl.get(b));
                sb.append('\n').append('\n');
            }
            ll_text.addView(getTitleText(sb.toString()));
        }
    }

    private TextView getTitleText(String content) {
        // Uses UIUtils.getActivity() as the context rather than this activity; size 14 is in sp,
        // the default unit of setTextSize, and the top margin comes from UIUtils.px2dip(16).
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.BLACK);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    private TextView getContentText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.GRAY);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    @Override
    public void finish() {
        // Every finish call in this class passes through here, so the window's content views are
        // detached before the activity is closed.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sign:
                // bt_sign uploads the existing signature file directly without the confirmation
                // dialog; bt_sign1 opens the handwriting screen with the same contractId and
                // closes this one.
                saveData();
                break;
            case R.id.bt_sign1:
                   Intent intent = new Intent(ProtocolShowNurseActivity.this, HandWriteNurseActivity.class);
                   intent.putExtra("contractId", getIntent().getIntExtra("contractId", 0));
                   startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * 保存签名信息
     */
    private void saveData() {
        try {
            signatureBean.setContractId(getIntent().getIntExtra("contractId", 0));
            // The signature is read from path through PicFromPhone.updateBitmap1 and passed
            // through StringUtils.subStrNull; the extension is fixed to "png" to match the file
            // name. Any exception in this block is only printed, and the post below still runs.
            signatureBean.seteSign(StringUtils.subStrNull(PicFromPhone.updateBitmap1(path)));
            signatureBean.seteSignExt("png");
            Gson gson = new Gson();
            String str = gson.toJson(signatureBean);
            // The JSON body is encoded explicitly as UTF-8.
            stringEntity = new StringEntity(str.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.saveNurseEContractInfo, stringEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    // On SUCCESS, shows the server's message and opens ProtocolManagementActivity
                    // with CLEAR_TOP, which removes activities above it if it is already in the
                    // back stack, then closes this screen. Otherwise only the message is shown and
                    // the user stays here to retry.
                    if (response.get("status").equals("SUCCESS")) {


                        ToastUtil.showMessage(response.get("message").toString());
                        Intent intent = new Intent(ProtocolShowNurseActivity.this,ProtocolManagementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showMessage(response.get("message").toString());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An upload failure reports the status code and keeps the screen open.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }
}
