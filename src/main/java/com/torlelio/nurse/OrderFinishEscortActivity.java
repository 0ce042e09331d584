/*
 * Shows one finished order to the nurse and lets them act on it: take face-to-face payment, fill
 * in or view the accompany record, open the hospital description, edit notes or view the signed
 * contract. The intent's order summary supplies only the id. getDetails posts to the order-detail
 * endpoint, parses the "data" object into orderDataBean with Gson and hands it to refreshUI.
 * refreshUI first sets visibility and the type action code from the status, then fills the text
 * fields. onClick reads the shared orderDataBean and type, so row taps do nothing until a load has
 * succeeded.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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

/**订单完成服务页面
 */
public class OrderFinishEscortActivity extends CustomBaseActivity {
    public TextView tv_ordernum, tv_hospital, tv_hospital_addresss, btn_orderfacepay,
            tv_orderstatus, tv_serviveStartTime, tv_serviveEndTime,
            tv_ordermoney, tv_orderbeyondmoney, tv_orderpickupmoney,
            tv_orderCoupon, tv_orderToatalmoney, tv_leixing;
    private TextView tv_remark;
    public RelativeLayout rl_orderFacePay, rl_pickupcontent, rl_discount;
    private RelativeLayout rl_hospital, rl_edit;
    public LinearLayout lin_endTime, lin_startTime, lin_moneyinfo,lin_peizhen,lin_seeaccompany;
    /**
     * Null until the first successful detail response and replaced on every refetch; onClick
     * builds all its intents from it.
     */
    public OrderDataBean orderDataBean;
    private RelativeLayout rl_sign;
    private RelativeLayout rl_remark;
    private OrderDetailBean.patient patientBean;

    private View view;
    private StringEntity entity;
    /**
     * Passed as the request entity of the detail POST; the order id itself travels in the query
     * string.
     */
    private StringEntity entity2;
    /**
     * Order summary from the "content" extra; only its id is used, to build the detail URL.
     */
    private OrderMessageBean bean;
    private ImageView iv_dropdown_arrow;
    private RelativeLayout rl_receivable;
    public TextView tv_receivable;

    private boolean mBeginFlag = true;

    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OrderDetailBean mDetails;
    public String timestamp;
    /**
     * Action for btn_orderfacepay, chosen in reSetViewVisibility: 0 opens the face-pay scan
     * screen, 1 opens the record form, and the initial -1 makes a tap do nothing.
     */
    int type = -1;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_3_activity_order_finish_escort, true, true, R.string.string_title_orderinfo_finish, R.string.string_title_orderinfo_finish_right);

        // init must run before loadData because getDetails reads bean.id; findViews needs the root
        // view stored by the overridden setContentView.
        init();
        findViews();
        setListeners();
        loadData();
    }
    
    @Override
    protected void onResume() {
    	// Refetches on every return to the page, so a payment or record made on a screen opened
    	// from here shows up in the status. On first launch this and loadData in onCreate each
    	// send a request.
    	getDetails();
    	super.onResume();
    }
    

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the title's right text are routed here but deliberately fall through with no
        // action, as do taps on the rows before the order details have loaded.
        if (R.id.iv_back == id) {
            finish();
        }else if (R.id.tv_right != id && orderDataBean != null) {
            if (R.id.rl_sign == id) {

                Intent intent = new Intent(this, ProtocolShowActivity.class);
                intent.putExtra("contractId", orderDataBean.contract.id);
                intent.putExtra("orderNo", orderDataBean.getOrderNo());
                startActivity(intent);
            }else if (R.id.btn_orderfacepay == id) {
                // type was set from the last loaded status: waiting for payment gives 0, paid with
                // assessmentTag "1" gives 1.
                if (type == 0) {
                    //顾客当面付款页面
                    Intent intent = new Intent(UIUtils.getContext(), ScanpayActivity.class);
                    intent.putExtra("goodsType", orderDataBean.goodsType);
                    // The payment screen receives timeoutSerialNUmber as its orderNo, not the
                    // number shown in tv_ordernum.
                    intent.putExtra("orderNo", orderDataBean.timeoutSerialNUmber);
                    intent.putExtra("orderMoney", orderDataBean.orderPayMoney);
                    intent.putExtra("feeType", "1");
                    intent.putExtra("orderId", orderDataBean.getId() + "");
                    UIUtils.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(UIUtils.getContext(), WritePeiZActivity.class);
                    intent.putExtra("orderDataBean", orderDataBean);
                    intent.putExtra("assessmentTag", "0");
                    startActivity(intent);
                }

            } else if (R.id.lin_seeaccompany == id) {
                // Same form as the write action, but assessmentTag "1" and the peihu extra open it
                // for viewing the existing record.
                Intent intent = new Intent(UIUtils.getContext(), WritePeiZActivity.class);
                intent.putExtra("orderDataBean", orderDataBean);
                intent.putExtra("assessmentTag", "1");
                intent.putExtra("peihu","查看陪护档案");
                UIUtils.startActivity(intent);
            } else if (R.id.rl_hospital == id) {
                // Only hospitals flagged haveDetails open the description, matching the red text
                // and arrow that reSetData shows for them.
                if (orderDataBean.getHospital().haveDetails) {
                    Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
                    intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
                    UIUtils.startActivity(intent_message);
                }
            }else if (R.id.rl_edit == id) {
                // Hands the current notes and order id to the note editor. The row is hidden when
                // the record is already filled (assessmentTag not "1").
                Intent intent_message = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
                intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
                intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
                intent_message.putExtra("orderId", orderDataBean.getId());
                UIUtils.startActivity(intent_message);
            }
        }

    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Keeps the inflated root so findViews can look up every child on it.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {
        tv_ordernum = ((TextView) view.findViewById(R.id.tv_ordernum));
        tv_hospital = ((TextView) view.findViewById(R.id.tv_hospital));
        tv_hospital_addresss = ((TextView) view.findViewById(R.id.tv_hospital_addresss));
        btn_orderfacepay = ((TextView) view.findViewById(R.id.btn_orderfacepay));
        tv_orderstatus = ((TextView) view.findViewById(R.id.tv_orderstatus));
        lin_moneyinfo = ((LinearLayout) view.findViewById(R.id.lin_moneyinfo));
        tv_serviveStartTime = ((TextView) view.findViewById(R.id.tv_serviveStartTime));
        tv_serviveEndTime = ((TextView) view.findViewById(R.id.tv_serviveEndTime));
        rl_orderFacePay = ((RelativeLayout) view.findViewById(R.id.rl_orderFacePay));
        lin_endTime = ((LinearLayout) view.findViewById(R.id.lin_endTime));
        lin_startTime = ((LinearLayout) view.findViewById(R.id.lin_startTime));
        rl_pickupcontent = ((RelativeLayout) view.findViewById(R.id.rl_pickupcontent));
        tv_ordermoney = ((TextView) view.findViewById(R.id.tv_ordermoney));
        tv_orderbeyondmoney = ((TextView) view.findViewById(R.id.tv_orderbeyondmoney));
        tv_orderpickupmoney = ((TextView) view.findViewById(R.id.tv_orderpickupmoney));
        tv_orderCoupon = ((TextView) view.findViewById(R.id.tv_orderCoupon));
        tv_orderToatalmoney = ((TextView) view.findViewById(R.id.tv_orderToatalmoney));
        rl_discount = ((RelativeLayout) view.findViewById(R.id.rl_discount));
        iv_dropdown_arrow = ((ImageView) view.findViewById(R.id.iv_dropdown_arrow));
        rl_hospital = ((RelativeLayout) view.findViewById(R.id.rl_hospital));
        rl_edit = ((RelativeLayout) view.findViewById(R.id.rl_edit));
        tv_leixing = ((TextView) view.findViewById(R.id.tv_leixing));
        lin_peizhen = ((LinearLayout) view.findViewById(R.id.lin_peizhen));
        lin_seeaccompany = ((LinearLayout) view.findViewById(R.id.lin_seeaccompany));
        tv_right = ((TextView) view.findViewById(R.id.tv_right));
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        rl_remark = ((RelativeLayout) view.findViewById(R.id.rl_remark));
        tv_remark = ((TextView) view.findViewById(R.id.tv_remark));
        rl_sign = ((RelativeLayout) view.findViewById(R.id.rl_sign));
    }

    @Override
    protected void setListeners() {
        // Only these five views get the listener here. onClick also tests the iv_back and tv_right
        // ids, whose listeners are not set in this method.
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
        getDetails();
    }

    private void getDetails() {
        // The id goes in the query string: for bean.id 42 the URL is HttpConstants.OrderDetail +
        // "?id=42".
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {

                    // Only a "SUCCESS" status replaces orderDataBean and redraws. Any other status
                    // shows the server's message and leaves the page as it was.
                    if (response.get("status").equals("SUCCESS")) {
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        refreshUI(orderDataBean);
                    } else {
                        UIUtils.showMyToast(response.get("message") + "");

                    }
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
                // On an HTTP or network failure only a toast appears; orderDataBean keeps its
                // earlier value.
                UIUtils.showMyToast("请求失败");
            }
        });

    }

    /**
     * The parameter is the object just stored in the field, and reSetData reads that field.
     * Visibility and type are decided before the text is filled.
     */
    private void refreshUI(OrderDataBean orderDataBean) {
        // 先刷新一下状态
        int orderStatus = StringUtils.subIntNull(orderDataBean.getOrderStatus());
        int payStatus = StringUtils.subIntNull(orderDataBean.getPayStatus());
        int orderOverAmountPayed = StringUtils.subIntNull(orderDataBean.orderOverAmountPayed);
        int orderAmountPayed = StringUtils.subIntNull(orderDataBean.orderAmountPayed);

        // 根据不同的订单状态信息刷新不同布局
        reSetViewVisibility(orderStatus, payStatus, orderOverAmountPayed, orderAmountPayed);

        // 填充订单数据
        reSetData();

    }

    private void reSetData() {
        tv_ordernum.setText(orderDataBean.getOrderNo());
        tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
        tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
        // 查看协议: only a contract the user has signed
        rl_sign.setVisibility(orderDataBean.contract == null || orderDataBean.contract.status == 0 ? View.GONE : View.VISIBLE);
        tv_ordermoney.setText(StringUtils.subStrNull(orderDataBean.getSetName()));
        tv_orderbeyondmoney.setText(StringUtils.subStrNull(orderDataBean.orderOverTimeAmount)+ "");
        tv_orderpickupmoney.setText(StringUtils.subStrNull(orderDataBean.getSetAmount())+ "");
        //下面是相应的优惠方式数据。。。。
        tv_orderCoupon.setText(StringUtils.subStrNull(orderDataBean.orderDiscountAmount));
        tv_orderToatalmoney.setText(StringUtils.subStrNull(orderDataBean.getPayAmount()));
        // The start and end times keep their first 16 characters: a "yyyy-MM-dd HH:mm:ss" value
        // becomes "yyyy-MM-dd HH:mm", dropping the seconds.
        if (!TextUtils.isEmpty(orderDataBean.getStartTime())) {
            tv_serviveStartTime.setText(StringUtils.subStrNull(orderDataBean.getStartTime().substring(0, 16)));
        }
        if (!TextUtils.isEmpty(orderDataBean.getEndTime())) {
            tv_serviveEndTime.setText(StringUtils.subStrNull(orderDataBean.getEndTime().substring(0, 16)));
        }
        // The remark row is made visible only when hospitalThirdExt is non-empty after
        // StringUtils.subStrNull.
        if (!("".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt())))) {
            rl_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(orderDataBean.getHospitalThirdExt());
        }
        // Red text and a visible arrow mark a hospital row that can be tapped; otherwise the text
        // is black and the arrow is gone.
        if (orderDataBean.getHospital().haveDetails) {
            tv_hospital.setTextColor(0xffff0000);
            iv_dropdown_arrow.setVisibility(View.VISIBLE);
        } else {
            tv_hospital.setTextColor(0xff000000);
            iv_dropdown_arrow.setVisibility(View.GONE);
        }
        // When the list has entries, each service named "接送服务" overwrites the pickup amount with
        // its unit, so the last such entry wins. When the list is null or empty, the pickup row is
        // hidden.
        if (orderDataBean.getServiceList() != null && orderDataBean.getServiceList().size() != 0) {
            int i = orderDataBean.getServiceList().size();
            for (int j = 0; j < i; j++) {
                ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
                if ("接送服务".equals(sb.getName())) {
                    tv_orderpickupmoney.setText(sb.getUnit());
                }
            }
        } else {
            rl_pickupcontent.setVisibility(View.GONE);
        }
    }

    private void reSetViewVisibility(int orderStatus, int payStatus, int orderOverAmountPayed, int orderAmountPayed) {
        // Status 3 means the user still has to pay, so the button stays visible and type 0 routes
        // it to the face-pay screen.
        if (orderStatus == 3) {
            tv_orderstatus.setText("等待用户付款");
            type = 0;
            btn_orderfacepay.setVisibility(View.VISIBLE);
        } else {

            // The "on_finish_first" preference makes the overlay appear once per install. It is
            // written as "1" right after the first display, so later refreshes skip it.
            if ("0".equals(SPutils.get(this, "on_finish_first", "0"))) {
                mengcengDialogTwo();
                SPutils.put(this, "on_finish_first", "1");
            }

            btn_orderfacepay.setVisibility(View.VISIBLE);
            tv_orderstatus.setText("用户已付款");
            String assessmentTag = StringUtils.subStrNull(orderDataBean.getAssessmentTag());
            // A tag of "1" turns the button into the record-entry action with type 1.
            if ("1".equals(assessmentTag)) {
                btn_orderfacepay.setVisibility(View.VISIBLE);
                btn_orderfacepay.setText("填写陪护档案");
                type = 1;
            } else {
                // For any other tag the button and note row are hidden and the view-record row is
                // shown. type is left unchanged, but no visible view acts on it.
                rl_edit.setVisibility(View.GONE);
                btn_orderfacepay.setVisibility(View.GONE);
                lin_seeaccompany.setVisibility(View.VISIBLE);
            }
        }
    }

     /**
      * Shows the full-screen overlay layout item_null_order_finish in a custom_dialog-styled
      * Dialog. Tapping iv_confirm dismisses it.
      */
     public void mengcengDialogTwo() {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_finish, null);
        ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();

        WindowManager windowManager = UIUtils.getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The size is set after show() so these attributes replace the dialog window's default
        // size. Width and height are taken from the display of UIUtils.getActivity()'s window
        // manager.
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dialog.getWindow().setAttributes(lp);

    }
    
}
