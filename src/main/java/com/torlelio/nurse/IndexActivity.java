/*
 * Hosts the main screen: a FrameLayout whose content is replaced by a fragment picked with four
 * bottom tab icons. Every tab change sets all four icons so that only the chosen one looks
 * pressed. Fragments come from FragmentFactory by index and are swapped in with
 * commitAllowingStateLoss. The activity also receives callbacks from the order, check-status and
 * personal-center fragments. These report either a status code, which decides between the first
 * tab and a check-status page, or an order tab key, which is passed to the next order or
 * life-service fragment. A separate path syncs the nurse account with a survey service and stores
 * the tokens it returns.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.UserBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.pager.CheckStatusFragment;
import com.torlelio.nurse.pager.FragmentFactory;
import com.torlelio.nurse.pager.LifeServiceFragment;
import com.torlelio.nurse.pager.OrderStatesFragment;
import com.torlelio.nurse.pager.PersonalCenterFragment;
import com.torlelio.nurse.survey.SurveyActivity;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 首页，通过底部标签切换各个Fragment
 *
 */

public class IndexActivity extends BaseActivity implements PersonalCenterFragment.OnUpdateTabInterface, CheckStatusFragment.OnUpdateCheckInterface, OrderStatesFragment.OnSaveOrderTabInterface {


    private ImageView iv_left;
    private ImageView iv_middle;
    private ImageView iv_right;

    private boolean flag = true;
    private ImageView iv_second;
    private FrameLayout ll_fragment;
    private Fragment fragment_index;
    FragmentManager fm = getSupportFragmentManager();

    /**
     * Selected tab: 0 first, 1 life service, 2 orders, 3 personal center.
     */
    private int currentIndex = 0;
    public int nurseCategory;
    public int entryExamStatus;//入职考试成绩
    public int proExamStatus;//上岗考试成绩
    /**
     * Last status code reported by a fragment callback. loadData compares it with
     * HttpConstants.SUCCESS_IDENTIFICATION.
     */
    public int code;
    public List<UserBean.ItemInfoList> itemInfoList = new ArrayList<>();
    private ApiHttpClient mclient;
    private ACProgressFlower dialog;
    private String url;
    /**
     * Key of the last order tab. Fragments update it through ongetOrderTabClick, and it is given
     * to each new order or life-service fragment as the argument "currentKEYCONTENT".
     */
    String currentKEYCONTENT = "OrderNotStartFragment:Content";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Stores this instance in the static field BaseApplication.activity.
        BaseApplication.activity = this;
        initView();
        initData();
        // Runs only when the extra "fromwhere" equals "fromlogin". No callback has set code yet,
        // so it still holds its default when loadData compares it.
        if ("fromlogin".equals(getIntent().getStringExtra("fromwhere"))) {
            loadData(LoginActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 审核通过(3)回到接单大厅，审核中/未通过显示审核状态页
     */
    private void loadData(Class c) {
        // When approved, it re-runs the first tab's click handler, which resets the icons and puts
        // a fresh index-0 fragment in the container.
        if (code == HttpConstants.SUCCESS_IDENTIFICATION) {
            iv_left.performClick();
            return;
        }
        // Index 3 of FragmentFactory is cast to CheckStatusFragment. Registering this activity
        // lets that fragment report a new code, which runs loadData again.
        CheckStatusFragment fragment_check = (CheckStatusFragment) FragmentFactory.create(3);
        fragment_check.setOnUpdateCheckInterface(this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ll_fragment, fragment_check);
        // commitAllowingStateLoss lets the swap go through even after the activity's state was
        // saved. In that case the change is not part of the saved state.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_second = (ImageView) findViewById(R.id.iv_second);
        ll_fragment = (FrameLayout) findViewById(R.id.ll_fragment);
        // The starting icons match tab 0, the only one pressed, and the index-0 fragment is placed
        // in the container.
        iv_second.setImageResource(R.drawable.shenghuounpress);
        iv_left.setImageResource(R.drawable.index_pressed);
        iv_middle.setImageResource(R.drawable.order_unpress);
        iv_right.setImageResource(R.drawable.my_unpress);

        fragment_index = FragmentFactory.create(0);

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ll_fragment, fragment_index);
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Tab 0 is handled here directly because resetButtomTab only handles 1 to 3. loadData also
        // triggers it through performClick.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_second.setImageResource(R.drawable.shenghuounpress);
                iv_left.setImageResource(R.drawable.index_pressed);
                iv_middle.setImageResource(R.drawable.order_unpress);
                iv_right.setImageResource(R.drawable.my_unpress);
                currentIndex = 0;
                fragment_index = FragmentFactory.create(0);

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.ll_fragment, fragment_index);
                ft.commitAllowingStateLoss();
            }
        });

        iv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtomTab(1);
            }
        });
        iv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtomTab(2);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtomTab(3);
            }
        });
    }

    /**
     * Each branch sets all four icons and then replaces the container with a new fragment: 1 uses
     * index 4 (life service), 2 uses index 1 (orders) and 3 uses index 2 (personal center). Any
     * other value changes nothing.
     */
    private void resetButtomTab(int i) {
        if (i == 1) {
            iv_left.setImageResource(R.drawable.index_unpress);
            iv_middle.setImageResource(R.drawable.order_unpress);
            iv_second.setImageResource(R.drawable.shenghuo);
            iv_right.setImageResource(R.drawable.my_unpress);

            LifeServiceFragment fragment_service = (LifeServiceFragment) FragmentFactory.create(4);
            Bundle bundle = new Bundle();
            // Passes the remembered order tab key to the life-service fragment.
            bundle.putString("currentKEYCONTENT",currentKEYCONTENT);
            fragment_service.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.ll_fragment, fragment_service);
            ft.commitAllowingStateLoss();

            currentIndex = 1;
        } else if (i == 2) {
            iv_second.setImageResource(R.drawable.shenghuounpress);
            iv_left.setImageResource(R.drawable.index_unpress);
            iv_middle.setImageResource(R.drawable.order_press);
            iv_right.setImageResource(R.drawable.my_unpress);

            OrderStatesFragment fragment_order = (OrderStatesFragment) FragmentFactory.create(1);
            // Registers this activity as the order fragment's callback target, then passes the
            // remembered tab key as an argument.
            fragment_order.setOnSaveOrderInterface(this);
            Bundle bundle = new Bundle();
            bundle.putString("currentKEYCONTENT", currentKEYCONTENT);
            fragment_order.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.ll_fragment, fragment_order);
            ft.commitAllowingStateLoss();

            currentIndex = 2;

        } else if (i == 3) {
            iv_second.setImageResource(R.drawable.shenghuounpress);
            iv_left.setImageResource(R.drawable.index_unpress);
            iv_middle.setImageResource(R.drawable.order_unpress);
            iv_right.setImageResource(R.drawable.my_press);

            PersonalCenterFragment fragment_space = (PersonalCenterFragment) FragmentFactory.create(2);
            // The personal-center fragment gets this activity as its callback but no arguments.
            fragment_space.setOnUpdateTabInterface(this);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.ll_fragment, fragment_space);
            ft.commitAllowingStateLoss();

            currentIndex = 3;
        }
    }

    @Override
    public void onOrderItemClick(Class c, int code) {
        // Stores the reported code, then lets loadData choose between the first tab and the
        // check-status page. onCheckItemClick below does the same.
        this.code = code;
        loadData(c);
    }
    @Override
    public void onCheckItemClick(Class c, int code) {
        this.code = code;
        loadData(c);
    }

    @Override
    public void ongetOrderTabClick(String code) {
        // Only remembers the key. It takes effect when the next order or life-service fragment is
        // created.
        currentKEYCONTENT = code;
    }


    /**
     * desc:将护士帐号同步到调查问卷，成功后获取调查问卷的token
     */
    private void synchronousDataForSurvey() {
        // Fills {username} with "N_" plus the stored username and {password} with the stored
        // password, using empty strings when nothing is stored. For a stored username abc the
        // placeholder becomes N_abc.
        url = HttpConstants.SyncAppNurseAccount.replace("{username}", "N_" + (String) SPutils.get(UIUtils.getContext(), "username", "")).replace("{password}", (String) SPutils.get(UIUtils.getContext(), "password", ""));
        ApiHttpClient.post(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a "SUCCESS" status moves on to fetching the survey token. A missing
                    // status throws, and the exception is only logged.
                    if (response.getString("status").equals("SUCCESS")) {
                        getToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // errorResponse may be null or have no "message". The resulting exception is
                    // caught and logged, and the 401 check still runs.
                    ToastUtil.showMessage(errorResponse.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A 401 opens the login screen and closes this one.
                if (statusCode == 401) {
                    startActivity(new Intent(UIUtils.getActivity(), LoginActivity.class));
                    finish();
                }
            }
        });
    }

    private void login() {
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void getToken() {
        // Sends a form with grant_type "password", the stored password, and the same "N_"-prefixed
        // username used by the account sync.
        RequestParams parms = new RequestParams();
        parms.put("username", "N_" + (String) SPutils.get(UIUtils.getContext(), "username", ""));
        parms.put("grant_type", "password");
        parms.put("password", (String) SPutils.get(UIUtils.getContext(), "password", ""));
        // The handler overrides every response shape. Only the JSONObject success and the String
        // failure do anything; the others just call super.
        SurveyHttpClient.postParams(HttpConstants.token, parms, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A non-null object opens SurveyActivity first and then saves access_token,
                // refresh_token and token_type under the survey keys. If a key is missing,
                // JSONException is logged and that key and the ones after it are not saved.
                if (response != null) {

                    Intent intent = new Intent(IndexActivity.this, SurveyActivity.class);
                    startActivity(intent);

                    try {
                        SPutils.put(UIUtils.getContext(), "surveytoken", response.get("access_token"));
                        SPutils.put(UIUtils.getContext(), "surveyrefreshtoken", response.get("refresh_token"));
                        SPutils.put(UIUtils.getContext(), "surveytokentype", response.get("token_type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    UIUtils.showToastSafe("网络传输错误");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure with a text body shows only a generic network-error toast.
                UIUtils.showToastSafe("网络传输错误");
            }
        });
    }
}
