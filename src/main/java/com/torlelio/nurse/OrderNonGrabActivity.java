/*
 * Shows one order that is still open for grabbing and lets the nurse claim it. The order passed in
 * the launching Intent under "content" supplies the id, and getDetails posts to the order-detail
 * endpoint. It parses the response's "data" object into orderDataBean, and reSetData copies those
 * values into the views. The confirm button sends the grab request; on success a dialog either
 * closes this screen or opens the started-order screen with the same order. Click handlers that
 * read order data return early while orderDataBean is null, because only a successful detail
 * response fills it.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 未被抢订单
 */
public class OrderNonGrabActivity extends CustomBaseActivity {

    public Button             bt_confirm; //抢单
    public LinearLayout       ll_doc; //家庭医生部分
    public TextView           tv_title; //家庭医生服务
    public TextView           tv_counttime; //倒计时
    public TextView           tv_call; //拨打电话
    public TextView           tv_doc_name; //家庭医生名字
    public TextView           tv_doc_title; //家庭医生头衔
    public ImageView          iv_docpic; //家庭医生头像

    public RelativeLayout     rl_orderNursePeople; //护士姓名
    public LinearLayout       lin_orderNurseTime; //护士时间
    public LinearLayout       lin_serviveSetting; //服务项目

    private RelativeLayout    rl_hospital; //医院部分
    public RelativeLayout     rl_timeclock; //就诊时段
    public RelativeLayout     rl_discount; //优惠券
    private RelativeLayout    rl_receivable; //面收
    private RelativeLayout    rl_remark; //订单特殊备注
    private RelativeLayout    rl_yonghubeizhu; //用户备注
    public TextView           tv_ordernum; //订单号
    public TextView           tv_username; //患者姓名
    public TextView           tv_usersex; //患者性别
    public TextView           tv_userage; //患者年龄

    public TextView           tv_date; //日期
    public TextView           tv_hospital; //医院
    public ImageView          iv_dropdown_arrow; //  医院右边下拉箭头

    public TextView           tv_hospital_addresss; //  医院地址
    public TextView           tv_guahao;  //  是否有挂号权限
    public TextView           tv_yonghubeizhu; //  用户备注

    public String             timestamp;
    public NoDataView         lin_nodata;
    public LinearLayout       lin_contentView;

    //自提相关
    public LinearLayout       lin_pickup; //取件部分
    public TextView           tv_serverinfo; //自提服务须知
    public TextView           tv_pickup_addresss; //自提地址
    private TextView          tv_servertype;
    private TextView          tv_remark; //订单特殊备注
    private TextView          tv_receivable;

    private View              view;

    /**
     * Order handed over by the caller under the "content" extra. Only its id is read here, and the
     * same object is forwarded when the started-order screen is opened after a grab.
     */
    private OrderMessageBean  bean;
    private StringEntity      entity;
    /**
     * Request body shared by both requests. receiveOrder replaces it with the grab payload, while
     * getDetails sends whatever it holds at that moment and carries the order id in the query
     * string instead.
     */
    private StringEntity      entity2;
    private String            price;
    private OrderDetailBean   mDetails;
    /**
     * Parsed detail response. It stays null until the first successful detail request, and each
     * later success replaces it entirely.
     */
    public  OrderDataBean     orderDataBean;
    private OrderDetailBean.patient     patientBean;
    private RelativeLayout    rl_edit;
    private RelativeLayout    rl_guahao; //是否有挂号权限

    private boolean           mBeginFlag = true;
    private int               mCount_hour = 0;
    private int               mCount_minute = 0;
    private int               mCount_second = 0;


    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    /**
     * The call order matters. setContentView stores the root view that findViews searches, and
     * listeners can be attached only after findViews has looked the views up. loadData needs the
     * order that init reads, because its request uses bean.id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_3_activity_order_nongrab, true, true, R.string.string_title_orderinfo_grab, R.string.string_title_orderinfo_grab_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Every view registered in setListeners reports here, and the view id selects the action.
        // An id with no matching case does nothing.
        switch (v.getId()){
            case R.id.bt_confirm: //抢单
                receiveOrder();
                break;
            case R.id.iv_back: //后退键
                finish();
                break;
            case R.id.tv_call: //拨打患者电话
                // Dialing is skipped when details have not arrived yet, or when the patient phone
                // run through StringUtils.subStrNull equals the empty string.
                if (orderDataBean == null || "".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
                    return;
                }
                // The number is shown in a confirmation dialog first, so a tap on the call view
                // alone never opens the dialer.
                new MyAlertDialog(this).builder().setTitle("确定拨打").setMsg(orderDataBean.getPatient().getPatientPhone()).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is involved.
                        Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:" + orderDataBean.getPatient().getPatientPhone()));
                        startActivity(in);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.tv_serverinfo: // 自提服务须知
                // Opens InformationActivity with a "serviceInfo" extra whose key and value are the
                // same string.
                Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
                intent_message.putExtra("serviceInfo", "serviceInfo");
                UIUtils.startActivity(intent_message);
                break;
            case R.id.rl_hospital: //跳转到医院信息页面
                if (orderDataBean == null) {
                    return;
                }
                Intent intent_message1 = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
                // This relies on the details having loaded. Before that, orderDataBean is null and
                // the click is ignored.
                intent_message1.putExtra("id", orderDataBean.getHospital().getHospitalId());
                UIUtils.startActivity(intent_message1);
                break;

            case R.id.rl_edit: //跳转到订单不能点页面
                // Needs the loaded order because the extras below come from orderDataBean.
                if (orderDataBean == null) {
                    return;
                }
                // Hands the order's extra info, channel notes and id to NotOrderNoteActivity,
                // together with a "bunengdian" extra whose key and value are the same string.
                Intent intent_message2 = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
                intent_message2.putExtra("orderExtInfo",orderDataBean.orderExtInfo);
                intent_message2.putExtra("channelNotes",orderDataBean.channelNotes);
                intent_message2.putExtra("orderId", orderDataBean.getId());
                intent_message2.putExtra("bunengdian","bunengdian");
                UIUtils.startActivity(intent_message2);
                break;

        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // The built root is kept in view so findViews can search inside it. The one-argument
        // setContentView below is a different overload, so it does not re-enter this method.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // Read once per creation; if the extra is missing, bean is null and the detail request
        // fails when it reads bean.id.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital); //医院部分
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        rl_guahao = (RelativeLayout) view.findViewById(R.id.rl_guahao); //是否有挂号权限
        rl_yonghubeizhu = (RelativeLayout) view.findViewById(R.id.rl_yonghubeizhu);

        iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);

        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);//订单编号
        tv_username = (TextView) view.findViewById(R.id.tv_username);//用户姓名
        tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);//用户性别
        tv_userage = (TextView) view.findViewById(R.id.tv_userage); //用户年龄

        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);//医院名字
        tv_guahao = (TextView) view.findViewById(R.id.tv_guahao); //  是否有挂号权限
        tv_yonghubeizhu = (TextView) view.findViewById(R.id.tv_yonghubeizhu);   // 用户备注
        tv_hospital_addresss= (TextView) view.findViewById(R.id.tv_hospital_addresss);//医院地址
        tv_date = (TextView) view.findViewById(R.id.tv_date);//日期

        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);//确认抢单
        ll_doc = (LinearLayout) view.findViewById(R.id.ll_doctor);//家庭医生
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_counttime = (TextView) view.findViewById(R.id.tv_counttime);
        tv_call = (TextView) view.findViewById(R.id.tv_call);
        // The call view starts hidden, and nothing in this class shows it again.
        tv_call.setVisibility(View.GONE);
        tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
        tv_doc_title = (TextView) view.findViewById(R.id.tv_doc_title);
        iv_docpic = (ImageView) view.findViewById(R.id.iv_docpic);

        rl_orderNursePeople = (RelativeLayout)view.findViewById(R.id.rl_orderNursePeople);
        lin_orderNurseTime = (LinearLayout)view.findViewById(R.id.lin_orderNurseTime);
        lin_serviveSetting = (LinearLayout)view.findViewById(R.id.lin_serviveSetting);

        rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);

        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);//优惠
        lin_nodata = (NoDataView)view.findViewById(R.id.lin_nodata);
        lin_contentView = (LinearLayout)view.findViewById(R.id.lin_contentView);
        lin_pickup = (LinearLayout)view.findViewById(R.id.lin_pickup);
        tv_serverinfo = (TextView)view.findViewById(R.id.tv_serverinfo);
        tv_pickup_addresss = (TextView)view.findViewById(R.id.tv_pickup_addresss);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        // tv_right is a field not declared here, so it is reached through the parent activity;
        // only its colour and click listener are set in this class.
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        tv_servertype= (TextView) view.findViewById(R.id.tv_servertype);

        rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);
        rl_receivable = (RelativeLayout) view.findViewById(R.id.rl_receivable);
    }

    @Override
    protected void setListeners() {
        // All six views share this activity as their listener, so their behaviour lives in the
        // onClick switch.
        bt_confirm.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        tv_serverinfo.setOnClickListener(this);

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        // Details are requested on every return to the screen so changes made elsewhere show up.
        // On first launch this comes right after the request loadData made in onCreate, so two
        // detail requests go out.
        getDetails();
        super.onResume();
    }

    @Override
    protected void loadData() {
        getDetails();
    }

    // 调用后台接口 拿到订单数据
    private void getDetails() {
        // Posts to the detail endpoint with the order id appended as "?id=". The response handler
        // runs both outcomes below.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // Only the exact status "SUCCESS" leads to parsing; any other status shows the
                    // server's message. A missing "status", "data" or "message" key raises
                    // JSONException, which is only logged.
                    if (response.get("status").equals("SUCCESS")) {
                        LogUtils.e(response.getJSONObject("data").toString());
                        // Gson maps the "data" object onto OrderDataBean, and reSetData then
                        // refreshes the views from it. A malformed payload throws
                        // JsonSyntaxException, leaving the earlier orderDataBean and views
                        // unchanged.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                    }

                    Log.e(">>>>>>>>>>>>>>>>", response.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request switches to the empty-state view. Its click action only shows a
                // toast and does not retry.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.showMyToast("请求失败");
                    }
                });
            }
        });
    }

    // 后台的数据, 呈现给前端
    private void reSetData() {
        // Each branch below writes views from the current orderDataBean, so a later refresh
        // overwrites earlier values.
        if(orderDataBean != null) {
            //判断是否当面收款
            if ("1".equals(orderDataBean.isF2F)) {
                rl_receivable.setVisibility(View.VISIBLE);
                tv_receivable.setText(orderDataBean.getPayAmount() + "元");
            } else {
                rl_receivable.setVisibility(View.GONE);
            }

            //订单特殊备注
            if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderDataBean.getHospitalThirdExt());
            }

            // 如果是家庭医生的订单才设置头部
            if("1".equals(orderDataBean.getOrderType())){
                tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName()); //名字
                tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge()); //头衔
                ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(), iv_docpic, ImageloaderOptions.fadein_options); //头像
            }


            //订单号
            tv_ordernum.setText(orderDataBean.getOrderNo());

            // Keeps the first 16 characters, so a value shaped like sdf's pattern "yyyy-MM-dd
            // HH:mm:ss" loses its ":ss" part. The value must be at least 16 characters long, or
            // substring throws.
            tv_date.setText(orderDataBean.getScheduleTime().substring(0, 16));

            tv_hospital.setText(orderDataBean.getHospital().getHospitalName()); //医院名字
            // Falls back to the hospital name when the address is null or empty, so the address
            // line is never left blank while a name exists.
            if (! TextUtils.isEmpty(orderDataBean.getHospital().getAddress()) ){
                tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress()); //医院地址
            }else{
                tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName()); //医院地址
            }

            //患者名字
            String nameText = orderDataBean.getPatient().getPatientName();
            // Masks the name down to its first character plus "**", so a two-character name "AB"
            // shows as "A**". A null or empty name is shown unchanged.
            if(nameText!=null && nameText.length()>=1){
                nameText = nameText.substring(0, 1);
                nameText= nameText+"**";
            }
            tv_username.setText(nameText);

            //患者性别
            if(!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
                // "1" is shown as 女 and any other non-empty value as 男. An empty or null value
                // leaves the field untouched.
                if("1".equals(orderDataBean.getPatient().getPatientSex())){
                    tv_usersex.setText("女");
                }else{
                    tv_usersex.setText("男");
                }
            }

            //服务类型
            tv_servertype.setText(orderDataBean.getSetName());


            // The registration row is shown only when appOrderExt and its hospitalRegistration are
            // both non-null. The null check comes first because the comparison with 1 unboxes the
            // value, which would throw on null.
            if(orderDataBean.appOrderExt!=null && orderDataBean.appOrderExt.hospitalRegistration != null){
                rl_guahao.setVisibility(View.VISIBLE);
                if(orderDataBean.appOrderExt.hospitalRegistration == 1){
                    tv_guahao.setText("是");
                }else{
                    tv_guahao.setText("否");
                }
            } else{
                rl_guahao.setVisibility(View.GONE);
            }

            // The user-notes row is hidden for null or empty notes and otherwise shows them, so it
            // follows the latest response.
            if(TextUtils.isEmpty(orderDataBean.userExtInfo) ){
                rl_yonghubeizhu.setVisibility(View.GONE);
            }else{
                rl_yonghubeizhu.setVisibility(View.VISIBLE);
                tv_yonghubeizhu.setText(orderDataBean.userExtInfo);
            }


        }
    }

    /**
     * 抢单
     */
    private void receiveOrder() {
        // Builds the grab body as {"orderId": <bean.id>} and stores it in entity2, which
        // getDetails also sends.
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", bean.id);
            // If building the body throws, the exception is only logged and entity2 keeps whatever
            // it held before, yet the request below is still sent.
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Posts the grab request. The outcome is reported only through toasts or the success
        // dialog, and the detail views are not refreshed here.
        ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // As with the detail request, only the exact status "SUCCESS" counts as a won
                    // grab; any other status shows the server's message.
                    if (response.get("status").equals("SUCCESS")) {
                        showSuccess();
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // On a transport failure the user sees a network toast and the screen stays open
                // so the grab can be tried again.
                UIUtils.showToastSafe("网络连接失败");
            }

        });
    }

    private void showSuccess() {
        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        new MyAlertDialog(this).builder().setTitle("您已成功获得订单").setMsg("")
                .setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens OrderNonStartActivity with the same order under the "content" key,
                        // then closes this screen so back navigation skips it.
                        Intent intent = new Intent(UIUtils.getContext(), OrderNonStartActivity.class);
                        intent.putExtra("content", bean);
                        UIUtils.startActivity(intent);
                        finish();
                    }
                }).show();
    }
}
