/*
 * Shows the detail screen of a finished home-visit order and lets the nurse act on it. onCreate
 * reads the order id from the launching intent, binds the views, registers the click listeners and
 * requests the order detail. onResume requests it again, so the screen reloads whenever it comes
 * back to the front. Each successful response replaces orderDataBean and runs refreshUI, which
 * first sets visibility and the action mode in type, then fills the text fields. onClick reads
 * orderDataBean and type to choose which screen to open: payment, the nursing record form or view,
 * the contract, the hospital description or note editing.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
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
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ServiceInfoBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 预约陪护结束 上门结束
 */
public class OrderFinishDoorActivity extends CustomBaseActivity {
    /**
     * Root view returned by setBaseContentView; findViews searches every child through it, so
     * setContentView must run before findViews.
     */
    private View view;

    public RelativeLayout rl_orderFacePay;
    public RelativeLayout rl_discount,rl_pickupcontent;        //优惠券
    public RelativeLayout rl_hospital;            //院内乘车
    public LinearLayout lin_moneyinfo,lin_endTime,lin_seeaccompany,lin_peizhen;
    public TextView tv_orderstatus;
    public TextView tv_orderbeyondmoney;     //陪护超标
    public TextView tv_ordermoney;     //订单金额
    public TextView tv_orderpickupmoney;     //接送金额
    public TextView tv_orderToatalmoney;     //合计
    public TextView tv_orderCoupon;     //优惠券金额
    public TextView tv_serviveStartTime;     //服务开始时间
    public TextView tv_serviveEndTime;     //服务结束时间
    /**
     * Set once in init and appended as the id query parameter of every detail request.
     */
    public Integer orderId;
    public LinearLayout lin_startTime;   //倒计时

    public TextView btn_orderfacepay,tv_ordernum,tv_hospital,tv_hospital_addresss,tv_leixing;   //确认并到时付款 ,订单号, 医院
    private ImageView iv_dropdown_arrow;
    private RelativeLayout rl_edit,rl_sign;   //补充或修改病情信息
    private TextView tv_remark;//接送信息备注文本
    private RelativeLayout rl_remark;//接送信息备注布局

    /**
     * Null until the first SUCCESS response. Each later successful response replaces it, and a
     * failed or non-success response leaves the previous value in place.
     */
    public OrderDataBean orderDataBean;    //订单详情返回的DataBean

    private OrderMessageBean bean;
    public String timestamp;
    private boolean mBeginFlag = true;
    private int mCount_hour = 0, mCount_minute = 0, mCount_second = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String price;
    /**
     * Mode of btn_orderfacepay: -1 makes a tap do nothing, 0 opens payment and 1 opens the record
     * form. Only reSetViewVisibility sets 0 or 1, and it runs after orderDataBean is assigned, so
     * orderDataBean is non-null whenever type is 0 or 1.
     */
    int type = -1;

    private OrderDetailBean mDetails;
    private OrderDetailBean.patient patientBean;

    //初始化网络接口参数
    private StringEntity entity,entity2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_3_activity_order_finish_door,true,true,R.string.string_title_orderinfo_finish,R.string.string_title_orderinfo_finish_right);
        // Order matters: init sets orderId before loadData builds the request URL, and findViews must
        // fill the fields before setListeners uses them.
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void onResume() {
        // orderDataBean stays null until the first detail response arrives, so a tap on sign, pay,
        // hospital or edit before then does nothing.
        getDetails();//订单详情
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                break;
            case R.id.rl_sign:
                if (orderDataBean == null) break;
                Intent intent = new Intent(this, ProtocolShowActivity.class);
                // Hands over the contract id and order number as extras; this reads
                // orderDataBean.contract, so the contract object must be present in the response.
                intent.putExtra("contractId",orderDataBean.contract.id);
                intent.putExtra("orderNo",orderDataBean.getOrderNo());
                startActivity(intent);
                break;

            case R.id.btn_orderfacepay:     // 确认并到时付款
                // Type 0 passes timeoutSerialNUmber as "orderNo", not getOrderNo, together with
                // the pay amount, goodsType and a fixed feeType of "1".
                if (type == 0) {
                    Intent intent2 = new Intent(UIUtils.getContext(), ScanpayActivity.class);
                    intent2.putExtra("goodsType", orderDataBean.goodsType);
                    intent2.putExtra("orderNo", orderDataBean.timeoutSerialNUmber);
                    intent2.putExtra("orderMoney", orderDataBean.orderPayMoney);
                    intent2.putExtra("feeType", "1");
                    intent2.putExtra("orderId",orderDataBean.getId() + "");
                    UIUtils.startActivity(intent2);
                } else if (type == 1) {
                    Intent intent2 = new Intent(UIUtils.getContext(), WritePeiZActivity.class);
                    intent2.putExtra("orderDataBean", orderDataBean);
                    // assessmentTag "0" opens WritePeiZActivity for filling in, while the
                    // view-record branch below sends "1" with a title extra.
                    intent2.putExtra("assessmentTag","0");
                    UIUtils.startActivity(intent2);
                }
                break;

            case R.id.lin_seeaccompany:    //查看档案
                // This branch has no null check; it passes whatever orderDataBean currently holds,
                // which is null before the first successful response.
                Intent intent2 = new Intent(UIUtils.getContext(), WritePeiZActivity.class);
                intent2.putExtra("orderDataBean", orderDataBean);
                intent2.putExtra("assessmentTag","1");
                intent2.putExtra("shangmen","查看家庭护理档案");
                UIUtils.startActivity(intent2);
                break;

            case R.id.rl_hospital:   //院内乘车
                if (orderDataBean == null) break;
                // Opens the description only when the hospital has details, the same case in which
                // reSetData colours the name red and shows the arrow.
                if (orderDataBean.getHospital().haveDetails) {
                    Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
                    intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
                    UIUtils.startActivity(intent_message);
                }
                break;

            case R.id.rl_edit:  //补充或修改病情信息
                if (orderDataBean == null) break;
                // Sends the current ext info, channel notes and id; onResume fetches the detail
                // again on return, so edits show up afterwards.
                Intent intent_message = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
                intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
                intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
                intent_message.putExtra("orderId", orderDataBean.getId());
                UIUtils.startActivity(intent_message);
                break;
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Keeps the wrapped layout in view so that findViews can look up children through it.
        view = setBaseContentView(contentLayoutId,ifShow,ifshowBack,title,rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // Two launch forms: an int extra "contentid", or a serialized OrderMessageBean under
        // "content" whose string id must parse as an integer, or parseInt throws.
        if (getIntent().hasExtra("contentid")) {
            orderId = getIntent().getIntExtra("contentid", 0);
        } else {
            bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
            orderId = Integer.parseInt(bean.id);
        }
    }

    @Override
    protected void findViews() {
        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        tv_hospital_addresss = (TextView) view.findViewById(R.id.tv_hospital_addresss);
        btn_orderfacepay = (TextView) view.findViewById(R.id.btn_orderfacepay);
        tv_orderstatus = (TextView) view.findViewById(R.id.tv_orderstatus);
        lin_moneyinfo = (LinearLayout) view.findViewById(R.id.lin_moneyinfo);
        tv_serviveStartTime = (TextView) view.findViewById(R.id.tv_serviveStartTime);
        tv_serviveEndTime = (TextView) view.findViewById(R.id.tv_serviveEndTime);
        rl_orderFacePay = (RelativeLayout) view.findViewById(R.id.rl_orderFacePay);
        lin_endTime = (LinearLayout) view.findViewById(R.id.lin_endTime);
        lin_startTime = (LinearLayout) view.findViewById(R.id.lin_startTime);

        rl_pickupcontent = (RelativeLayout) view.findViewById(R.id.rl_pickupcontent);
        tv_ordermoney = (TextView) view.findViewById(R.id.tv_ordermoney);
        tv_orderbeyondmoney = (TextView) view.findViewById(R.id.tv_orderbeyondmoney);
        tv_orderpickupmoney = (TextView) view.findViewById(R.id.tv_orderpickupmoney);
        tv_orderCoupon = (TextView) view.findViewById(R.id.tv_orderCoupon);
        tv_orderToatalmoney = (TextView) view.findViewById(R.id.tv_orderToatalmoney);

        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        tv_leixing = (TextView) view.findViewById(R.id.tv_leixing);
        lin_peizhen = (LinearLayout) view.findViewById(R.id.lin_peizhen);
        lin_seeaccompany = (LinearLayout) view.findViewById(R.id.lin_seeaccompany);

        tv_right = (TextView) view.findViewById(R.id.tv_right);
        // tv_right is assigned here from this layout and recoloured; its click case in onClick
        // does nothing.
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        rl_sign = (RelativeLayout) view.findViewById(R.id.rl_sign);

    }

    @Override
    protected void setListeners() {
        // Only these five views get this activity as their listener.
        btn_orderfacepay.setOnClickListener(this);
        lin_seeaccompany.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        getDetails(); //获取订单详情
    }

    /* 获取订单详情 */
    private void getDetails() {

        // Posts to the detail endpoint with the id in the query string and entity2 as the body;
        // the callback decides whether orderDataBean is replaced.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + orderId, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // A missing "status" key throws JSONException, which is caught below. Any
                    // status other than "SUCCESS" shows the server message and keeps the old data.
                    if (response.get("status").equals("SUCCESS")) {
                        // Malformed "data" throws JsonSyntaxException before the assignment, so
                        // the previous orderDataBean survives.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        refreshUI(orderDataBean);
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                    }
                    // Logs the whole response in both the success and the message branch.
                    Log.e(">>>>>>>>>>>>>>>>", response.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Network errors and error responses only show a toast; the fields keep whatever
                // the last successful load put there.
                UIUtils.showMyToast("请求失败");
            }
        });
    }

    /**
     * @description :刷新页面并且控制view的可见性
     */
    private void refreshUI(OrderDataBean orderDataBean ) {
        // The parameter shadows the field, but getDetails passes the field itself, so both refer
        // to the same object. Visibility is decided before reSetData fills the texts.
        int orderStatus = StringUtils.subIntNull(orderDataBean.getOrderStatus());
        int payStatus = StringUtils.subIntNull(orderDataBean.getPayStatus());
        int orderOverAmountPayed = StringUtils.subIntNull(orderDataBean.orderOverAmountPayed);
        int orderAmountPayed = StringUtils.subIntNull(orderDataBean.orderAmountPayed);
        reSetViewVisibility(orderStatus,payStatus,orderOverAmountPayed,orderAmountPayed);
        StringUtils.subStrNull(orderDataBean.getAssessmentTag());
        reSetData();
    }

    private void reSetData() {
        tv_ordernum.setText(orderDataBean.getOrderNo());
        tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
        // The address is written only when non-empty, so an empty value leaves the text from the
        // layout or from an earlier load.
        if (!TextUtils.isEmpty(orderDataBean.pickupAddress)){
            tv_hospital_addresss.setText(orderDataBean.pickupAddress);
        }
        // Contract status 0 hides the sign row, and any other value shows it.
        if(orderDataBean.contract.status==0){
            rl_sign.setVisibility(View.GONE);
        }else{
            rl_sign.setVisibility(View.VISIBLE);
        }
        // The order amount view shows the set name, and the pickup amount view first gets the set
        // amount, which the service loop below may overwrite.
        tv_ordermoney.setText(StringUtils.subStrNull(orderDataBean.getSetName()));
        tv_orderbeyondmoney.setText(StringUtils.subStrNull(orderDataBean.orderOverTimeAmount));
        tv_orderpickupmoney.setText(StringUtils.subStrNull(orderDataBean.getSetAmount()));
        tv_orderCoupon.setText(StringUtils.subStrNull(orderDataBean.orderDiscountAmount));
        tv_orderToatalmoney.setText(StringUtils.subStrNull(orderDataBean.getPayAmount()));

        if (!TextUtils.isEmpty(orderDataBean.getStartTime())){
            // Keeps the first 16 characters. A value in the sdf pattern, 19 characters long, is
            // cut to the "yyyy-MM-dd HH:mm" part. A shorter non-empty value throws
            // StringIndexOutOfBoundsException.
            tv_serviveStartTime.setText(StringUtils.subStrNull(orderDataBean.getStartTime().substring(0,16)));
        }
        if (!TextUtils.isEmpty(orderDataBean.getEndTime())){
            tv_serviveEndTime.setText(StringUtils.subStrNull(orderDataBean.getEndTime().substring(0,16)));
        }
        // The remark row is only ever made visible here, so once shown it stays visible on later
        // refreshes, even if the remark becomes empty.
        if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(orderDataBean.getHospitalThirdExt());
        }
        if (orderDataBean.getHospital().haveDetails) {
            // ARGB literals: opaque red marks a hospital with details, and opaque black marks one
            // without.
            tv_hospital.setTextColor(0xffff0000);
            iv_dropdown_arrow.setVisibility(View.VISIBLE);
        } else {
            tv_hospital.setTextColor(0xff000000);
            iv_dropdown_arrow.setVisibility(View.GONE);
        }
        // A null or empty list hides the pickup row, while a non-empty list leaves its visibility
        // as it was.
        if (orderDataBean.getServiceList()==null||orderDataBean.getServiceList().size()==0){
            rl_pickupcontent.setVisibility(View.GONE);
        }else{
            int i = orderDataBean.getServiceList().size();
            ServiceInfoBean sb ;
            for (int j = 0; j < i; j++) {
                sb = orderDataBean.getServiceList().get(j);
                // Each service named "接送服务" replaces the pickup amount with its unit. With two
                // matches the later one wins, and with none the set amount from above stays.
                if("接送服务".equals(sb.getName())){
                    tv_orderpickupmoney.setText(sb.getUnit());
                }
            }
        }
    }
    /**
     * @description : 控制可见
     */
    private void reSetViewVisibility(int orderStatus,int payStatus,int orderOverAmountPayed,int orderAmountPayed ) {
        // Status 3 counts as awaiting payment, but the label, type 0 and the button are set only
        // when one of the two payed flags is 1. Otherwise nothing here changes.
        if (orderStatus == 3) {
            if ((1 == orderOverAmountPayed)||(1 == orderAmountPayed)) {

                tv_orderstatus.setText("等待用户付款");
                type = 0;
                btn_orderfacepay.setVisibility(View.VISIBLE);
            }
        } else {
            // 首次进入时显示一次引导蒙层
            if("0".equals(SPutils.get(this,"on_finish_first","0"))){
                mengcengDialogTwo();
                SPutils.put(this,"on_finish_first","1");
            }

            btn_orderfacepay.setVisibility(View.VISIBLE);
            tv_orderstatus.setText("用户已付款");
            // Tag "1" turns the button into the record-form entry with type 1. Any other tag hides
            // the edit row and the button and shows the view-record link, leaving type unchanged.
            String assessmentTag = StringUtils.subStrNull(orderDataBean.getAssessmentTag());
            if("1".equals(assessmentTag)){
                btn_orderfacepay.setVisibility(View.VISIBLE);
                btn_orderfacepay.setText("填写家庭护理档案");
                type = 1;
            }else{
                rl_edit.setVisibility(View.GONE);
                btn_orderfacepay.setVisibility(View.GONE);
                lin_seeaccompany.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Builds a guide overlay in the custom_dialog style, filled with item_null_order_finish and
     * closed by tapping iv_confirm.
     */
    public void mengcengDialogTwo(){

        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_finish, null);
        ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();
        // The size is set after show(), on the dialog's live window attributes, stretching it to
        // the full width and height of the default display of UIUtils.getActivity().
        WindowManager windowManager = UIUtils.getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dialog.getWindow().setAttributes(lp);
    }

}
