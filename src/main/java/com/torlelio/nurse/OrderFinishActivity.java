/*
 * Shows a completed order, identified by the OrderMessageBean passed in the "content" extra.
 * getDetails posts the order id to the OrderDetail endpoint and parses the "data" object into
 * orderDataBean, and refreshUI then sets which controls are visible by order status before it
 * fills in the text fields. getDetails runs from loadData in onCreate and again in every onResume,
 * so the first open sends two requests and each return to this screen refetches the order.
 * orderDataBean and type are written by the response handling and read by onClick, which routes
 * taps to payment, the accompany-record form, the hospital description or the note editor.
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

public class OrderFinishActivity extends CustomBaseActivity {

	private OrderDetailBean mDetails;
	private OrderDetailBean.patient patientBean;
	private boolean mBeginFlag = true;
	private int mCount_hour = 0;
	private int mCount_minute = 0;
	private int mCount_second = 0;
	private String price;
	/**
	 * The root returned by setBaseContentView; findViews searches it, so the overridden
	 * setContentView must run first.
	 */
	private View view;

	private OrderMessageBean bean;
	public TextView tv_ordernum;
	public TextView tv_hospital;
	public TextView tv_hospital_addresss;
	public TextView btn_orderfacepay;
	public TextView tv_orderstatus;
	public LinearLayout lin_moneyinfo;
	public TextView tv_serviveStartTime;
	public TextView tv_serviveEndTime;
	public RelativeLayout rl_orderFacePay;

	public RelativeLayout rl_discount;
	public TextView tv_ordermoney;
	public TextView tv_orderbeyondmoney;
	public TextView tv_orderpickupmoney;
	public TextView tv_orderCoupon;
	public TextView tv_orderToatalmoney;
	public LinearLayout lin_startTime;
	public LinearLayout lin_endTime;
	private ImageView iv_dropdown_arrow;
	public RelativeLayout rl_pickupcontent;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_edit;
	public LinearLayout lin_peizhen;
	public LinearLayout lin_seeaccompany;
	private RelativeLayout rl_remark;
	private TextView tv_remark;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private StringEntity entity;
	private StringEntity entity2;
	/**
	 * Stays null until the first successful response. A failed or unparsable response keeps
	 * whatever an earlier fetch stored here.
	 */
	public OrderDataBean orderDataBean;
	public String timestamp;
	private TextView tv_overtimefee;
	/**
	 * -1 until refreshUI runs; 0 means awaiting payment and 1 means the accompany record can be
	 * filled in. Later refreshes never set it back to -1, and with -1 a tap on btn_orderfacepay
	 * does nothing.
	 */
	int type=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_3_activity_order_finish, true, true, R.string.string_title_orderinfo_finish, R.string.string_title_orderinfo_finish_right);
		// init must run before loadData because getDetails reads bean.id; findViews must run
		// before setListeners, which attaches listeners to the views it binds.
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	protected void onResume() {
		// Refetching here makes the screen reflect any change made in the payment, record or note
		// screens opened from it.
		getDetails();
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
		case R.id.btn_orderfacepay:
			if(type==0){
				Intent intent = new Intent(UIUtils.getContext(), ScanpayActivity.class);
				intent.putExtra("goodsType", orderDataBean.goodsType);
				// The order number passed on is the timeout serial number, with feeType "1" as a
				// string, so this pays the extra fee and not the base order.
				intent.putExtra("orderNo", orderDataBean.timeoutSerialNUmber);
				intent.putExtra("orderMoney",orderDataBean.orderPayMoney);
				intent.putExtra("feeType",1+"");
				intent.putExtra("orderId", orderDataBean.getId() + "");
				UIUtils.startActivity(intent);
			}else if(type==1){
				Intent intent=new Intent(UIUtils.getContext(),WritePeiZActivity.class);
				intent.putExtra("orderDataBean", orderDataBean);
				// Tag "0" opens the form for writing; the lin_seeaccompany case below passes "1"
				// together with a "View accompany record" label.
				intent.putExtra("assessmentTag", "0");
				startActivity(intent);
			}
			break;
		case R.id.lin_seeaccompany:
			Intent intent=new Intent(UIUtils.getContext(),WritePeiZActivity.class);
			intent.putExtra("orderDataBean", orderDataBean);
			intent.putExtra("assessmentTag", "1");
			intent.putExtra("putong","查看陪诊档案");
			UIUtils.startActivity(intent);
			break;
		case R.id.rl_hospital:
			// Opens only after data has loaded and the hospital is flagged as having details;
			// getHospital() must not return null here.
			if(orderDataBean != null && orderDataBean.getHospital().haveDetails){
				Intent intent_message = new Intent(UIUtils.getContext(),HospitalDescriptionActivity.class);
				intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
				UIUtils.startActivity(intent_message);
			}
			break;
		case R.id.rl_edit:
			if (orderDataBean == null) break;
			Intent intent_message = new Intent(UIUtils.getContext(),NotOrderNoteActivity.class);
			intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
			intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
			intent_message.putExtra("orderId", orderDataBean.getId());
			UIUtils.startActivity(intent_message);
			break;
		}
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		// This extra is required: getDetails dereferences bean.id, so starting the screen without
		// it fails on the first request.
		bean=(OrderMessageBean) getIntent().getSerializableExtra("content");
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
		lin_peizhen = (LinearLayout) view.findViewById(R.id.lin_peizhen);
		lin_seeaccompany = (LinearLayout) view.findViewById(R.id.lin_seeaccompany);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
		rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
	}

	@Override
	protected void setListeners() {
		btn_orderfacepay.setOnClickListener(this);
		lin_seeaccompany.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_edit.setOnClickListener(this);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void loadData() {
		getDetails();
	}

	private void getDetails() {

		// The order id goes in the query string, and entity2 is the JSON body argument.
		ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				try {
					// Only the literal status "SUCCESS" updates the screen; any other status shows
					// the server's message as a toast and leaves the current data in place.
					if (response.get("status").equals("SUCCESS")) {
						// Parse errors land in the catch blocks below, so refreshUI is skipped and
						// the last good data stays on screen.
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
				// Shows a "request failed" toast; the views keep whatever they showed before.
				UIUtils.showMyToast("请求失败");
			}

		});
	}


	private void refreshUI(OrderDataBean orderDataBean) {
		// Status fields arrive as strings and are turned into ints through StringUtils.subIntNull
		// before being compared.
		int status = StringUtils.subIntNull(orderDataBean.getOrderStatus());
		int payStatus=StringUtils.subIntNull(orderDataBean.getPayStatus());


		int orderOverAmountPayed=StringUtils.subIntNull(orderDataBean.orderOverAmountPayed);
		int orderAmountPayed=StringUtils.subIntNull(orderDataBean.orderAmountPayed);
		// Visibility is set first; reSetData then fills the fields from orderDataBean, which holds
		// the same object that was passed in.
		reSetViewVisibility(status,payStatus,orderOverAmountPayed,orderAmountPayed);
		reSetData();
	}	

	private void reSetData() {
		tv_ordernum.setText(orderDataBean.getOrderNo());
		tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
		if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())) {
			tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
		} else {
			// With no address the hospital name appears in both rows.
			tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
		}

		tv_ordermoney.setText(StringUtils.subStrNull(orderDataBean.getSetName()));
		tv_orderbeyondmoney.setText(StringUtils.subStrNull(orderDataBean.orderOverTimeAmount));
		// Starts as the set amount; the service loop below replaces it with the pickup service's
		// unit when that service is present.
		tv_orderpickupmoney.setText(StringUtils.subStrNull(orderDataBean.getSetAmount()));
		tv_orderCoupon.setText(StringUtils.subStrNull(orderDataBean.getDiscountAmount()));
		tv_orderToatalmoney.setText(StringUtils.subStrNull(orderDataBean.getPayAmount()));
		if (!TextUtils.isEmpty(orderDataBean.getStartTime())) {
			// Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm";
			// a shorter non-empty string throws StringIndexOutOfBoundsException.
			tv_serviveStartTime.setText(StringUtils.subStrNull(orderDataBean.getStartTime().substring(0, 16)));
		}
		if (!TextUtils.isEmpty(orderDataBean.getEndTime())) {
			tv_serviveEndTime.setText(StringUtils.subStrNull(orderDataBean.getEndTime().substring(0, 16)));
		}

		// The remark row is only ever made visible here, and only when hospitalThirdExt holds
		// text.
		if(!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
			rl_remark.setVisibility(View.VISIBLE);
			tv_remark.setText(orderDataBean.getHospitalThirdExt());
		}

		int beanLength = 0;
		if (orderDataBean.getServiceList() != null && orderDataBean.getServiceList().size() != 0) {
			beanLength = orderDataBean.getServiceList().size();
			for (int j = 0; j < beanLength; j++) {
				ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
				// Matches the pickup service by its Chinese name; if several entries match, the
				// last one wins.
				if ("接送服务".equals(sb.getName())) {
					tv_orderpickupmoney.setText(sb.getUnit());
				}
			}
		} else {
			// A null or empty service list hides the whole pickup row.
			rl_pickupcontent.setVisibility(View.GONE);
		}
	}

	private void reSetViewVisibility(int status, int payStatus, int orderOverAmountPayed,int orderAmountPayed) {
		// Status 3 means the user has not yet paid: the status reads "waiting for user payment",
		// and the button leads to the scan-pay flow.
		if(status==3){
			tv_orderstatus.setText("等待用户付款");
			type=0;
			btn_orderfacepay.setVisibility(View.VISIBLE);
		}else{
			// The overlay guide appears only while the stored "on_finish_first" flag is "0" (its
			// default), and the flag is then set to "1" so the guide shows once per install.
			if("0".equals(SPutils.get(this, "on_finish_first", "0"))){
				mengcengDialogTwo();
				SPutils.put(this, "on_finish_first", 1+"");
			}
			btn_orderfacepay.setVisibility(View.VISIBLE);
			tv_orderstatus.setText("用户已付款");
			String assessmentTag=StringUtils.subStrNull(orderDataBean.getAssessmentTag());
			// Assessment tag "1" turns the button into "fill in accompany record" with type 1. Any
			// other tag hides both the note editor and the button and shows the link for viewing
			// the record instead.
			if("1".equals(assessmentTag)){
				btn_orderfacepay.setVisibility(View.VISIBLE);
				btn_orderfacepay.setText("填写陪诊档案");
				type=1;
			}else{
				rl_edit.setVisibility(View.GONE);
				btn_orderfacepay.setVisibility(View.GONE);
				lin_seeaccompany.setVisibility(View.VISIBLE);
			}
		}

	}

	public void mengcengDialogTwo() {
		// The custom_dialog style and the MATCH_PARENT content turn this dialog into a full-screen
		// overlay that closes only through iv_confirm.
		final Dialog dialog = new Dialog(OrderFinishActivity.this, R.style.custom_dialog);
		View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_finish, null);
		ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
		iv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		dialog.addContentView(view, layoutParams);
		dialog.show();
		// The size comes from UIUtils.getActivity()'s display and is applied after show(), when
		// the dialog's window attributes are in use, so the overlay spans the full display width
		// and height.
		WindowManager windowManager = UIUtils.getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		dialog.getWindow().setAttributes(lp);
	}
}
