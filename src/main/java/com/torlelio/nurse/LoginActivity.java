/*
 * Logs a user in with a phone number and a one-time SMS code. Tapping the code button checks the
 * number and posts it to HttpConstants.GETMESSAGE; on success a 60-second countdown locks the
 * button. Tapping login posts the number, prefixed with N_, and the code to
 * HttpConstants.GREGISTER. On success it stores the user id and chains two token calls: getToken
 * runs a password grant and stores the refresh token, then refreshToken swaps that for an access
 * token and opens IndexActivity. The chain shares mclient, which only the code-request branch
 * creates, and one progress dialog that each failure path dismisses. Results are kept through
 * SPutils.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.CCPAppManager;
import com.torlelio.nurse.im.core.ClientUser;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText et_login_name;
    private EditText et_checkcode;
    private Button bt_checkcode;
    private Button bt_login;
    private TextView tv_regist;
    private TextView tv_information;
    /**
     * Request body objects are rebuilt for each click; entity2 carries the JSON for both the code
     * and login requests.
     */
    private JSONObject json;
    private StringEntity entity;
    private StringEntity entity2;
    private ApiHttpClient mclient;
    private ACProgressFlower dialog;
    private String mPassword;
    private Timer mTimer;
    /**
     * Seconds elapsed in the current countdown; 0 means no countdown is running, and
     * afterTextChanged uses that to decide whether to re-enable the code button.
     */
    private int mCount_second;
    /**
     * Armed whenever the number is 11 characters or shorter, so the too-long warning shows once
     * each time the length goes past 11, not on every extra keystroke.
     */
    public boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    public void initData() {
        et_login_name.addTextChangedListener(this);
        bt_login.setOnClickListener(this);
        bt_checkcode.setOnClickListener(this);
        tv_information.setOnClickListener(this);
    }


    public void initView() {
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_checkcode = (EditText) findViewById(R.id.et_checkcode);
        bt_checkcode = (Button) findViewById(R.id.bt_checkcode);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_information = (TextView) findViewById(R.id.tv_infomation);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tracing the cases: at 10 characters the button is disabled and flag is armed. Typing the
        // 12th character disables it and shows the warning once, clearing flag. A 13th shows
        // nothing. Deleting back to 11 re-enables the button only if mCount_second is 0.
        int length = et_login_name.getText().toString().length();
        if (length == 11) {
            if (mCount_second == 0) {
                bt_checkcode.setEnabled(true);
                flag = true;
            }
        } else if (length < 11) {
            bt_checkcode.setEnabled(false);
            flag = true;
        } else if (length > 11) {
            bt_checkcode.setEnabled(false);
            if (flag) {
                UIUtils.showMyToast("您的手机号填写有误");
                flag = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_checkcode:
                // Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8.
                // For example 13812345678 matches, while 12812345678 fails on the second digit.
                Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); //正则表达式
                Matcher m = p.matcher(et_login_name.getText().toString().trim());
                // The empty check runs before the pattern result is used, so a blank field gets
                // its own message rather than the format one.
                if (TextUtils.isEmpty(et_login_name.getText().toString().trim())) {
                    UIUtils.showToastSafe("请输入手机号");
                } else if (!m.matches()) {
                    UIUtils.showToastSafe("请输入正确手机号");
                } else {
                    dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                            .text("正在发送验证码")
                            .build();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // The client is created here and reused later by the login branch, getToken
                    // and refreshToken.
                    mclient = new ApiHttpClient();
                    // The stored token is overwritten with the literal string null before the code
                    // is requested; refreshToken later stores the real access token under this
                    // key.
                    SPutils.put(UIUtils.getContext(), "token", "null");
                    json = new JSONObject();
                    try {
                        json.put("phoneNumber", et_login_name.getText().toString().trim());
                        entity2 = new StringEntity(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mclient.postJsonWithoutToken(HttpConstants.GETMESSAGE, entity2, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            dialog.dismiss();
                            try {
                                // Only a status of exactly SUCCESS counts. Any other value shows
                                // the failure toast, and a missing status key throws a
                                // JSONException that is only printed, after the dialog has already
                                // been dismissed.
                                if (response.get("status").toString().equals("SUCCESS")) {
                                    et_checkcode.setFocusable(true);
                                    et_checkcode.setFocusableInTouchMode(true);
                                    // Focus moves to the code field so the user can type the SMS
                                    // code right away, and BeginCount then locks the code button
                                    // for 60 seconds.
                                    et_checkcode.requestFocus();
                                    UIUtils.showToastSafe("验证码已成功发送");
                                    BeginCount();
                                } else {
                                    UIUtils.showToastSafe("验证码发送失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            dialog.dismiss();
                            UIUtils.showToastSafe("网络连接失败～");
                        }
                    });
                }
                break;
            case R.id.bt_login:
                if (TextUtils.isEmpty(et_login_name.getText().toString().trim())) {
                    UIUtils.showToastSafe("请输入手机号");
                } else if (TextUtils.isEmpty(et_checkcode.getText().toString().trim())) {
                    UIUtils.showToastSafe("请输入验证码");
                } else {
                    // mPassword is assigned here, but the request body and the token calls read
                    // the field again directly.
                    mPassword = et_checkcode.getText().toString().trim();
                    dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                            .text("正在登录")
                            .build();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    json = new JSONObject();
                    try {
                        // The N_ prefix on the username must match the one getToken sends, or the
                        // password grant will not find the account registered here.
                        json.put("username", "N_" + et_login_name.getText().toString().trim());
                        json.put("password", et_checkcode.getText().toString().trim());
                        entity2 = new StringEntity(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mclient.postJsonWithoutToken(HttpConstants.GREGISTER, entity2, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                // The dialog is deliberately left open on success: it stays up
                                // through getToken and refreshToken and is closed either on a
                                // failure there or in onDestroy after finish.
                                if (response.get("status").equals("SUCCESS")) {
                                    SPutils.put(UIUtils.getContext(), "userid", response.getJSONObject("data").getString("userId"));
                                    getToken();
                                } else {
                                    dialog.dismiss();
                                    UIUtils.showToastSafe("验证码输入错误");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            dialog.dismiss();
                            UIUtils.showToastSafe("网络连接失败～");
                        }
                    });
                }
                break;
            case R.id.tv_infomation:
                startActivity(new Intent(this,InformationActivity.class));
                break;
        }

    }

    /**
     * Runs a password grant as form parameters, using the same N_-prefixed number and the SMS code
     * as the password. The fields are read again at call time, so edits made while the login
     * request is in flight would be sent.
     */
    private void getToken() {
        RequestParams parms = new RequestParams();
        parms.put("username", "N_" + et_login_name.getText().toString().trim());
        parms.put("grant_type", "password");
        parms.put("password", et_checkcode.getText().toString().trim());
        mclient.postParams(HttpConstants.GETTOKEN, parms, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // This step stores the refresh token and token type, plus the number and
                        // code; the access token is taken from the following refresh call instead.
                        SPutils.put(UIUtils.getContext(), "refreshtoken", response.get("refresh_token"));
                        SPutils.put(UIUtils.getContext(), "tokentype", response.get("token_type"));
                        SPutils.put(UIUtils.getContext(), "username", et_login_name.getText().toString().trim());
                        SPutils.put(UIUtils.getContext(), "password", et_checkcode.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after the try block, so the refresh still runs even if reading one of
                    // the response keys threw.
                    refreshToken();
                } else {
                    dialog.dismiss();
                    UIUtils.showToastSafe("网络传输错误");
                }
            }

            // The library has separate failure callbacks for text and JSON error bodies; both end
            // the flow the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                UIUtils.showToastSafe("网络传输错误");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                UIUtils.showToastSafe("网络传输错误");
            }
        });
    }

    /**
     * Exchanges the refresh token stored by getToken for an access token. It must run after
     * getToken's success handler has written refreshtoken, or it sends the empty default.
     */
    private void refreshToken() {
        RequestParams parms = new RequestParams();
        parms.put("grant_type", "refresh_token");
        parms.put("refresh_token", SPutils.get(UIUtils.getContext(), "refreshtoken", ""));
        mclient.postParams(HttpConstants.GETTOKEN, parms, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // Replaces the placeholder stored before the code request with the real
                        // access token, and rotates the stored refresh token and type.
                        SPutils.put(UIUtils.getContext(), "token", response.get("access_token"));
                        SPutils.put(UIUtils.getContext(), "refreshtoken", response.get("refresh_token"));
                        SPutils.put(UIUtils.getContext(), "tokentype", response.get("token_type"));
                        SPutils.put(UIUtils.getContext(), "username", et_login_name.getText().toString().trim());
                        SPutils.put(UIUtils.getContext(), "password", et_checkcode.getText().toString().trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Opens the main screen tagged as coming from login, then finishes this
                    // activity; onDestroy closes the progress dialog that has stayed open since
                    // the login click.
                    Intent intent = new Intent(UIUtils.getContext(), IndexActivity.class);
                    intent.putExtra("fromwhere", "fromlogin");
                    UIUtils.startActivity(intent);
                    finish();
                } else {
                    dialog.dismiss();
                    UIUtils.showToastSafe("网络传输错误");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                UIUtils.showToastSafe("网络传输错误");
            }

            // These overrides for array and plain-text responses only defer to the library; they
            // neither dismiss the dialog nor navigate.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                UIUtils.showToastSafe("网络传输错误");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }
        });
    }


    /**
     * Registers a ClientUser with CCPAppManager from the stored phone number, and does nothing
     * when no number has been stored yet.
     */
    private void initializeECClient() {
        String mobile = SPutils.get(UIUtils.getContext(), "username", "").toString();
        if (!mobile.equals("")) {
            ClientUser clientUser = new ClientUser(mobile);
            CCPAppManager.setClientUser(clientUser);
        }
    }

    /**
     * Counts run on the Timer thread every 1000 ms starting immediately, while button updates are
     * posted to the main-thread handler. The first tick sets mCount_second to 1 and shows 59
     * seconds left. At the 60th tick the button is re-enabled, the timer cancelled and the count
     * reset to 0, which lets afterTextChanged enable it again.
     */
    public void BeginCount() {
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                mCount_second++;
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCount_second < 60) {
                            bt_checkcode.setEnabled(false);
                            bt_checkcode.setText((60 - mCount_second) + "s后获取");
                            bt_checkcode.setTextColor(Color.GRAY);
                            bt_checkcode.setTextSize(14);
                        } else {
                            bt_checkcode.setEnabled(true);
                            bt_checkcode.setText("获取验证码");
                            bt_checkcode.setTextColor(Color.WHITE);
                            mTimer.cancel();
                            mCount_second = 0;
                        }
                    }
                });
            }

        };
        mTimer.schedule(timerTask, 0, 1000);//定时器
    }

    /**
     * Closes whichever progress dialog is still showing, including the one kept open through a
     * successful login.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
