/*
 * Hosts the survey screen, whose three bottom tabs swap fragments into one container. The left tab
 * keeps the title bar visible. The middle and right tabs hide it and show an order fragment and a
 * personal fragment, and the personal fragment calls back through OnUpdateTabInterface. Each
 * onResume posts a request for the user's profile and copies the certification and exam statuses
 * into public fields and SPutils. It then calls initData again, which re-attaches every click
 * listener; a 401 response sends the user to the login screen and finishes this activity.
 */
package com.torlelio.nurse.survey;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.UserBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.pager.FragmentFactory;
import com.torlelio.nurse.survey.fragment.OrderFragment;
import com.torlelio.nurse.survey.fragment.PersonalFragment;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SurveyActivity extends BaseActivity implements PersonalFragment.OnUpdateTabInterface {

    private boolean flag = true;

    private Fragment fragment_grab;
    /**
     * Obtained when the activity is constructed; every tab switch commits through this manager.
     */
    FragmentManager fm = getSupportFragmentManager();

    private ImageView iv_left;
    private ImageView iv_middle;
    private ImageView iv_right;
    private RelativeLayout rl_title;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private FrameLayout ll_fragment;

    /**
     * Filled from the profile response in getInformation; code is also overwritten by
     * onOrderItemClick.
     */
    public int code;
    public int entryExamStatus;
    public int proExamStatus;

    private ApiHttpClient mclient;
    /**
     * Holds 0 for the left tab and 2 or 3 for the others, matching resetButtomTab's index.
     */
    private int currentIndex = 0;
    public int nurseCategory;
    private ACProgressFlower dialog;
    public List<UserBean.ItemInfoList> itemInfoList = new ArrayList<UserBean.ItemInfoList>();

    /**
     * Passed to OrderFragment under the "currentKEYCONTENT" argument key each time the middle tab
     * is opened.
     */
    String currentKEYCONTENT = "OrderNotStartFragment:Content";// 记录管理进行中Fragemnt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the profile and statuses are refetched whenever the screen
        // returns to the foreground.
        getInformation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadData(Class cls) {

    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_fragment = (FrameLayout) findViewById(R.id.ll_fragment);

        // The initial icons and fragment match the left tab being selected.
        iv_left.setImageResource(R.drawable.tab_qiangdan_pre);
        iv_middle.setImageResource(R.drawable.order_unpress);
        iv_right.setImageResource(R.drawable.my_unpress);
        fragment_grab = FragmentFactory.create(5);
        tv_title.setText("查勘抢单");

        // getStatusBarColor exists only from API 21, so the colour is saved under "StatusBarColor"
        // only on those versions.
        if (Build.VERSION.SDK_INT >= 21) {
            SPutils.put(this, "StatusBarColor",getWindow().getStatusBarColor());
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.ll_fragment, fragment_grab);
        // commitAllowingStateLoss lets the replace go through even after state has been saved; the
        // trade-off is that this transaction may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Only attaches listeners. getInformation calls it again after every response, and each setter
     * replaces the previous listener, so repeated calls do not stack handlers.
     */
    private void initData() {

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_title.setVisibility(View.VISIBLE);
                tv_title.setText("查勘抢单");
                iv_left.setImageResource(R.drawable.tab_qiangdan_pre);
                iv_middle.setImageResource(R.drawable.order_unpress);
                iv_right.setImageResource(R.drawable.my_unpress);
                currentIndex = 0;
                ApiClientHelper.getToken();
                // The factory result replaces the container's content on every tap, even when this
                // tab is already shown.
                fragment_grab = FragmentFactory.create(5);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.ll_fragment, fragment_grab);
                ft.commitAllowingStateLoss();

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

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_help = new Intent(SurveyActivity.this, InformationActivity.class).putExtra("help", "");
                startActivity(intent_help);
            }
        });

    }

    /**
     * Only indexes 2 and 3 are handled, and any other value does nothing. Both branches hide the
     * title bar and highlight only the chosen icon.
     */
    private void resetButtomTab(int index) {

        if (index == 2) {
            rl_title.setVisibility(View.GONE);
            iv_left.setImageResource(R.drawable.tab_qiangdan);
            iv_middle.setImageResource(R.drawable.order_press);
            iv_right.setImageResource(R.drawable.my_unpress);
            // The cast requires the factory to return an OrderFragment for this key; any other
            // type throws ClassCastException.
            OrderFragment fragment_order = (OrderFragment) FragmentFactory.create(6);
            Bundle bundle = new Bundle();
            bundle.putString("currentKEYCONTENT", currentKEYCONTENT);
            fragment_order.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.ll_fragment, fragment_order);
            ft.commitAllowingStateLoss();
            currentIndex = 2;

        } else if (index == 3) {
            rl_title.setVisibility(View.GONE);
            iv_left.setImageResource(R.drawable.tab_qiangdan);
            iv_middle.setImageResource(R.drawable.order_unpress);
            iv_right.setImageResource(R.drawable.my_press);
            PersonalFragment fragment_space = (PersonalFragment) FragmentFactory.create(7);
            // Registers this activity so that the fragment's onOrderItemClick calls reach it.
            fragment_space.setOnUpdateTabInterface(SurveyActivity.this);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.ll_fragment, fragment_space);
            ft.commitAllowingStateLoss();
            currentIndex = 3;

        }

    }

    @Override
    public void onOrderItemClick(Class fromc, int statusCode) {
        this.code = statusCode;
        loadData(fromc);
    }
    /**
     * 是否实名认证
     */
    private void getInformation() {
        // Posts with no parameters; the handler below runs on the HTTP library's response
        // callback.
        ApiHttpClient.postJson(HttpConstants.GETINFORMATION, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // A missing "status" or "data" key throws JSONException, which is
                            // caught and leaves every field unchanged.
                            if (response.getString("status").equals("SUCCESS")) {
                                try {
                                    Gson gson = new Gson();
                                    UserBean bean = gson.fromJson(response.getJSONObject("data").toString(), UserBean.class);

                                    // If certificationStatus is null, Integer.valueOf throws and
                                    // the inner catch skips every assignment after it, so the exam
                                    // statuses, category and list keep their previous values. The
                                    // two exam statuses below become 0 when null.
                                    code = Integer.valueOf(bean.certificationStatus);
                                    entryExamStatus=bean.entryExamStatus == null ? 0 : Integer.valueOf(bean.entryExamStatus);
                                    proExamStatus=bean.proExamStatus == null ? 0 : Integer.valueOf(bean.proExamStatus);
                                    nurseCategory=bean.nurseCategory;
                                    itemInfoList=bean.itemInfoList;
                                    SPutils.put(UIUtils.getActivity(),"status_proExamStatus",proExamStatus);
                                    SPutils.put(UIUtils.getActivity(), "nurseCategory", bean.nurseCategory);
                                    SPutils.put(UIUtils.getActivity(), "status_entryExamStatus", bean.entryExamStatus);

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not parsing succeeded.
                        initData();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Listeners are re-attached on failure as well; a 401 then opens
                        // LoginActivity and closes this screen.
                        initData();
                        if (statusCode == 401) {
                            startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                            finish();
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
