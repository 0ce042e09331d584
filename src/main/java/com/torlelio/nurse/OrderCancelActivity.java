/*
 * Shows the details of a cancelled order. init reads the OrderMessageBean from the "content"
 * extra. On each onResume the screen posts to OrderDetail with the bean's id in the query string,
 * parses data into orderDataBean, and reSetData fills the views according to the order type. In
 * onClick, only the back button and the hospital row do anything. The hospital row opens hospital
 * information only after a successful fetch and only when the hospital has details.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已取消订单详情
 */
public class OrderCancelActivity extends CustomBaseActivity {
    public TextView tv_ordernum;
    public TextView tv_username;
    public TextView tv_usersex;
    public TextView tv_userage;
    public TextView tv_hospital;
    public TextView tv_hospital_distance;
    public TextView tv_hospital_addresss;
    public TextView tv_date;
    public TextView tv_call;
    public TextView tv_makordertime;
    public TextView tv_cancelordertime, tv_cancelorderwhy;
    public LinearLayout lin_cancelContent;

    private StringEntity entity, entity2;
    private OrderMessageBean bean;
    private RelativeLayout rl_hospital;
    private RelativeLayout rl_remark;
    public TextView tv_type_hospital,
            tv_type_sick;
    private OrderDetailBean.patient patientBean;
    private String price;
    private OrderDetailBean mDetails;
    private TextView tv_remark;
    private ImageView iv_dropdown_arrow;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_3_activity_order_cancel, true, true, R.string.string_title_orderinfo_cancel,
                R.string.string_title_orderinfo_cancel_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void onResume() {
        // The detail is fetched on every resume, including the first after onCreate, so returning
        // from the hospital screen reloads the data.
        getDetails();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.rl_hospital == id) {
            // orderDataBean is null until the first fetch succeeds, so a tap on the hospital row
            // before that is ignored.
            if (orderDataBean != null && orderDataBean.getHospital().haveDetails) {
                Intent intent_message = new Intent(UIUtils.getContext(), HospitalInformationActivity.class);
                // Passes only the hospital id; the opened screen uses it to load its own data.
                intent_message.putExtra("hospitalId", orderDataBean.getHospital().getHospitalId());
                UIUtils.startActivity(intent_message);
            }

        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean isHaveTitle, boolean isShowBack, int titleId, int rightId) {
        view = setBaseContentView(contentLayoutId, isHaveTitle, isShowBack, titleId, rightId);
        setContentView(view);
    }

    @Override
    protected void init() {
        // bean must be non-null because getDetails reads bean.id on every resume.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
        tv_userage = (TextView) view.findViewById(R.id.tv_userage);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        tv_type_hospital = (TextView) view.findViewById(R.id.tv_type_hospital);
        tv_type_sick = (TextView) view.findViewById(R.id.tv_type_sick);
        tv_hospital_distance = (TextView) view.findViewById(R.id.tv_hospital_distance);
        tv_hospital_addresss = (TextView) view.findViewById(R.id.tv_hospital_addresss);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_call = (TextView) view.findViewById(R.id.tv_call);
        tv_makordertime = (TextView) view.findViewById(R.id.tv_makeordertime);
        lin_cancelContent = (LinearLayout) view.findViewById(R.id.lin_cancelContent);
        tv_cancelordertime = (TextView) view.findViewById(R.id.tv_cancelordertime);
        tv_cancelorderwhy = (TextView) view.findViewById(R.id.tv_cancelorderwhy);
        rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
    }

    @Override
    protected void setListeners() {
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
    }

    /**
     * Stays null until the first successful fetch, and each later success replaces it. onClick
     * relies on the null check.
     */
    public OrderDataBean orderDataBean;

    /**
     * 获取网络化详情
     */
    private void getDetails() {
        // The order id travels in the query string. entity2 is never assigned in this class, so no
        // body entity is built here.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    if (response.get("status").equals("SUCCESS")) {
                        // If parsing throws, orderDataBean keeps its previous value and the views
                        // are not redrawn.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();

                    } else {
                        // A non-SUCCESS status shows the server message; concatenating with ""
                        // turns the Object from get() into text.
                        UIUtils.showMyToast(response.get("message") + "");
                    }
                    // The whole response is logged after either branch, but not when an exception
                    // was thrown above.
                    Log.e(">>>>>>>>>>>>>>>>", response.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(statusCode);
            }

        });
    }

    /**
     * 绘制网络化实体
     */
    private void reSetData() {
        // Type "6" hides the hospital row and shows pickupAddress as the visit address. Type "7"
        // and all other types show the hospital row with different labels. Both use the hospital
        // address, or the hospital name when the address is empty.
        if (orderDataBean.getOrderType().equals("6")) {//家庭护理
            tv_type_sick.setText("家庭护理对象");
            rl_hospital.setVisibility(View.GONE);
            tv_hospital_distance.setText("上门地址");
            tv_hospital_addresss.setText(orderDataBean.pickupAddress);
        } else if (orderDataBean.getOrderType().equals("7")) {
            tv_type_sick.setText("陪护对象");
            rl_hospital.setVisibility(View.VISIBLE);
            tv_type_hospital.setText("陪护医院");
            if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())) {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
            } else {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
            }
        } else {
            tv_type_sick.setText("陪诊对象");
            rl_hospital.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())) {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
            } else {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
            }
        }
        tv_ordernum.setText(orderDataBean.getOrderNo());
        // Keeps the first 16 chars of scheduleTime, which must therefore be at least 16 chars
        // long.
        tv_date.setText(orderDataBean.getScheduleTime().substring(0, 16));

        // The hospital name is set for every type, including "6", where the row is hidden.
        tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
        // haveDetails drives both the red text with the arrow and the tap check in onClick, so the
        // styling matches whether a tap does anything.
        if (orderDataBean.getHospital().haveDetails) {
            tv_hospital.setTextColor(Color.RED);
            iv_dropdown_arrow.setVisibility(View.VISIBLE);
        } else {
            tv_hospital.setTextColor(Color.BLACK);
            iv_dropdown_arrow.setVisibility(View.GONE);
        }


        // The remark row is shown only when subStrNull returns a non-empty string. It is never
        // hidden here, so once shown it stays visible across later refreshes.
        if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(orderDataBean.getHospitalThirdExt());
        }
        tv_username.setText(orderDataBean.getPatient().getPatientName());
        if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())) {
            // "1" maps to 女 and any other non-empty value to 男. An empty value leaves the previous
            // text in place.
            if ("1".equals(orderDataBean.getPatient().getPatientSex())) {
                tv_usersex.setText("女");
            } else {
                tv_usersex.setText("男");
            }
        }
        if (!TextUtils.isEmpty(orderDataBean.getCreateTime())) {
            tv_makordertime.setText(orderDataBean.getCreateTime());
        } else {
            tv_makordertime.setText(orderDataBean.getCreateTime());
        }
        tv_cancelordertime.setText(StringUtils.subStrNull(orderDataBean.getCancelTime()));
        String canclewhy = StringUtils.subStrNull(orderDataBean.getCancelReason());
        // An empty cancel reason is shown as 无 instead of a blank field.
        tv_cancelorderwhy.setText("".equals(canclewhy) ? "无" : canclewhy);
    }

    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;
    private boolean mBeginFlag = true;
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance must only be used from one
     * thread at a time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String timestamp;
}
