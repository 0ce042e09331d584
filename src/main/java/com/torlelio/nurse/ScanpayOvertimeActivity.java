/*
 * Reuses ScanpayActivity's layout and broadcast handling, but wires only the back button and the
 * two pay icons. Each pay intent carries just orderNo and payType, so the goodsType, feeType,
 * orderMoney and orderId read in init are not forwarded. A "1" payload on the payment-result
 * broadcast closes the screen, and the receiver is released in onDestroy.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.service.receiveutils.OnBrodcastReturnListener;
import com.torlelio.nurse.service.receiveutils.ReceiverModelUtils;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

public class ScanpayOvertimeActivity extends CustomBaseActivity implements OnBrodcastReturnListener{
	private View view;
	private ImageView iv_back;
	private ImageView iv_zfb_pay, iv_wx_pay;
	private String orderNo,orderId,orderMoney;
	private ImageView iv_receive_pay;
	ReceiverModelUtils receiverModel;
	private String goodsType,feeType;

	@Override
	protected String getMyClassName() {
		// Returns the same string as ScanpayActivity, so this screen is logged and registered with
		// addDestoryActivity under that name.
		return "ScanpayActivity";
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.iv_zfb_pay == id) {
			Intent scanPayIntent = new Intent(UIUtils.getContext(),
					FacePayActivity.class);
			scanPayIntent.putExtra("orderNo", orderNo);
			// Only orderNo and payType "0" are passed; FacePayActivity gets no goodsType or
			// feeType from this screen.
			scanPayIntent.putExtra("payType", "0");
			UIUtils.startActivity(scanPayIntent);
		} else if (R.id.iv_wx_pay == id) {
			Intent scanPayIntent = new Intent(UIUtils.getContext(),
					FacePayActivity.class);
			scanPayIntent.putExtra("orderNo", orderNo);
			scanPayIntent.putExtra("payType", "1");
			// The iv_wx_pay icon sends payType "1" and also passes only orderNo.
			UIUtils.startActivity(scanPayIntent);
		}
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
				rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		orderNo = getIntent().getStringExtra("orderNo");
		orderMoney = getIntent().getStringExtra("orderMoney");
		orderId = getIntent().getStringExtra("orderId");
		goodsType = getIntent().getStringExtra("goodsType");
		feeType = getIntent().getStringExtra("feeType");
	}

	@Override
	protected void findViews() {
		// Only these three views are looked up and given listeners.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zfb_pay = (ImageView) findViewById(R.id.iv_zfb_pay);
		iv_wx_pay = (ImageView) findViewById(R.id.iv_wx_pay);

	}

	@Override
	protected void setListeners() {
		iv_back.setOnClickListener(this);
		iv_zfb_pay.setOnClickListener(this);
		iv_wx_pay.setOnClickListener(this);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void loadData() {
		registerReceiver();
	}

	public void registerReceiver() {
		// 注册广播
		receiverModel = new ReceiverModelUtils(this);
		// Listens for the same payment-result action as ScanpayActivity.
		receiverModel.registerReceiver("com.receive.action_payresult",
				"", "");
		receiverModel.setOnBrodcastReturnListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(">>>>>>>>>>>>>getClassName"+getMyClassName());
		BaseApplication application = (BaseApplication) getApplication();
		// Registered with BaseApplication before the layout is set.
		BaseApplication.addDestoryActivity(this, getMyClassName());
		setContentView(R.layout.v1_1_activity_scanpay, true, true,
				R.string.string_title_facepay,
				R.string.string_title_facepay_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	public void brodcastReback(String action, String backdata) {
		if(action.equals("com.receive.action_payresult")){
			// Only an exact "1" after subStrNull closes the screen.
			if("1".equals(StringUtils.subStrNull(backdata))){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The null check guards against destruction before loadData ran.
		if(receiverModel != null){
			receiverModel.unRegisterReceiver();
		}
		super.onDestroy();
	}


}
