/*
 * Settings screen with rows for feedback, about, help and auto-grab settings, plus a logout
 * button, all routed through a single onClick switch. onCreate must build the content view first,
 * because setContentView stores the inflated root in view and findViews looks up every widget
 * inside it. init reads nurseType before findViews uses it to decide whether to hide the auto-grab
 * row. Logout asks for confirmation, posts an off-work flag to the server, then clears the saved
 * login data and opens the login screen whether the request succeeds or fails.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends CustomBaseActivity{
    private RelativeLayout rl_suggest;      //意见反馈
    private RelativeLayout rl_about;        //关于
    private RelativeLayout rl_autograb;        //抢单设置
    private Button bt_logout;
    private ImageView iv_back;
    private RelativeLayout rl_member;
    private View view;
    private RelativeLayout rl_help;
    String nurseType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This five-argument overload is the one defined below, not the framework's; it builds the
        // page with the title and right-side string resources.
        setContentView(R.layout.activity_setting, true, true, R.string.string_title_setting, R.string.string_title_setting_right);
        init();
        findViews();
        setListeners();
        loadData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_suggest:
                startActivity(new Intent(this,Setting_SuggestActivity.class));
                break;
            case R.id.bt_logout:
                exitSettingDataCach();
                break;
            case R.id.rl_autograb:
                // The about and help rows open the same InformationActivity and differ only in
                // which extra key, "html" or "help", is set to "1".
                Intent intent_autograb =  new Intent(this, Setting_AutoGrabActivity.class);
                startActivity(intent_autograb);
                break;
            case R.id.rl_about:
                Intent intent_H5 = new Intent(this, InformationActivity.class);
                intent_H5.putExtra("html", "1");
                startActivity(intent_H5);
                break;
            case R.id.rl_help:
                Intent intent_H5_help = new Intent(this, InformationActivity.class);
                intent_H5_help.putExtra("help", "1");
                startActivity(intent_H5_help);
                break;
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Keeps the built root in view; findViews depends on this being set before it runs.
        view =setBaseContentView(contentLayoutId,ifShow,ifshowBack,title,rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // Null when the caller passes no "nurseType" extra.
        nurseType = getIntent().getStringExtra("nurseType");
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        rl_suggest = (RelativeLayout) view.findViewById(R.id.rl_suggest);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_member = (RelativeLayout) view.findViewById(R.id.rl_member);
        bt_logout = (Button) view.findViewById(R.id.bt_logout);
        rl_help =(RelativeLayout) view.findViewById(R.id.rl_help);
        rl_autograb =(RelativeLayout) view.findViewById(R.id.rl_autograb);
        // A nurseType of "1" hides the auto-grab row. Its click listener is still attached, but a
        // hidden row cannot be tapped.
        if("1".equals(StringUtils.subStrNull(nurseType))){
            rl_autograb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_autograb.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {

    }
    /**
     * 发布上下班状态
     *
     * @param iswork 是否是上班
     */
    public void postIswork(boolean iswork) {
        // Shown here and hidden in cleanDataCach, which every outcome of the request below
        // reaches.
        showLoading(DIALOGTYPE_CUSTOM);
        StringEntity entity = null;
        String flag;
        // true sends "1" and false sends "0"; logout calls this with false.
        if (iswork) {
            flag = "1";
        } else {
            flag = "0";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("FLAG", flag);
            entity = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.ISWORK, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Success and both failure overloads all call cleanDataCach, so logout completes
                // even when the server cannot be reached.
                cleanDataCach();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                cleanDataCach();
                // Only the JSON-bodied failure reports the error through ApiClientHelper; the
                // string-bodied overload below handles replies that are not JSON.
                ApiClientHelper.ShowNetUnused(errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cleanDataCach();
            }
        });
    }

    /**
     * 清除登录数据并跳转到登录页
     */
    public void cleanDataCach() {
        hideLoading(DIALOGTYPE_CUSTOM);
        // Removes the saved token, username and first-entry keys. success_status is then reset to
        // "0" rather than removed.
        SPutils.remove(UIUtils.getContext(), "token");
        SPutils.remove(UIUtils.getContext(), "username");
        SPutils.remove(UIUtils.getContext(), "firstentry");
        //充值过期的标识
        BaseApplication.isdeadline = false;
        SPutils.put(UIUtils.getContext(), "success_status", "0");
        Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the login screen, then finishes both the activity held in BaseApplication.activity
        // and this screen.
        startActivity(intent);
        BaseApplication.activity.finish();
        finish();
    }
    /**
     * 退出登录
     */
    private void exitSettingDataCach() {

        // execute is the callback that starts the logout request with postIswork(false).
        // initViewData leaves the dialog's views unchanged.
        ShowAlertDialog.showPromptAlertDialog(this, "提示", "是否确认退出登录", "确定", "取消", new CallInterface() {

            @Override
            public void initViewData(TextView title, TextView content,
                                     View okBtn, View cancelBtn, ImageView imageTip) {
            }

            @Override
            public void execute() {
                postIswork(false);
            }
        }, true);

    }
}
