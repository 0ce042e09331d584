/*
 * Offers three ways to pay for an order received by intent. Two icons open FacePayActivity with
 * payType "0" or "1" plus the order and fee details, and a third opens ReturnMoneyActivity to pay
 * inside the app. onCreate registers the activity with BaseApplication under the name from
 * getMyClassName, then builds the screen. Through loadData it also subscribes to the
 * "com.receive.action_payresult" broadcast, where a payload of "1" closes the screen. The receiver
 * is unregistered in onDestroy.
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

public class ScanpayActivity extends CustomBaseActivity implements
		OnBrodcastReturnListener {
	private View view;
	private ImageView iv_back;
	private ImageView iv_zfb_pay, iv_wx_pay;
	/**
	 * All five strings are read from the intent in init; orderMoney and orderId are used only when
	 * forwarding to ReturnMoneyActivity.
	 */
	private String orderNo, orderId, orderMoney;;
	private ImageView iv_receive_pay;
	/**
	 * Created in registerReceiver and null until loadData runs, which is why onDestroy checks it.
	 */
	ReceiverModelUtils receiverModel;
	private String goodsType, feeType;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.iv_zfb_pay == id) {
			Intent scanPayIntent = new Intent(UIUtils.getContext(),
					FacePayActivity.class);
			scanPayIntent.putExtra("orderNo", orderNo);
			// The iv_zfb_pay icon sends payType "0" and iv_wx_pay sends "1"; the other extras are
			// forwarded as received.
			scanPayIntent.putExtra("payType", "0");
			scanPayIntent.putExtra("goodsType", goodsType);
			scanPayIntent.putExtra("feeType", feeType);
			UIUtils.startActivity(scanPayIntent);
		} else if (R.id.iv_wx_pay == id) {
			Intent scanPayIntent = new Intent(UIUtils.getContext(),
					FacePayActivity.class);
			scanPayIntent.putExtra("orderNo", orderNo);
			scanPayIntent.putExtra("payType", "1");
			scanPayIntent.putExtra("goodsType", goodsType);
			scanPayIntent.putExtra("feeType", feeType);
			UIUtils.startActivity(scanPayIntent);
		} else if (R.id.iv_receive_pay == id) {
			// 护士用自己的微信/支付宝在App内补缴
			Intent returnIntent = new Intent(UIUtils.getContext(), ReturnMoneyActivity.class);
			returnIntent.putExtra("orderNo", orderNo);
			returnIntent.putExtra("orderMoney", orderMoney);
			returnIntent.putExtra("orderId", orderId);
			UIUtils.startActivity(returnIntent);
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
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zfb_pay = (ImageView) findViewById(R.id.iv_zfb_pay);
		iv_wx_pay = (ImageView) findViewById(R.id.iv_wx_pay);
		iv_receive_pay = (ImageView) findViewById(R.id.iv_receive_pay);

	}

	@Override
	protected void setListeners() {
		iv_back.setOnClickListener(this);
		iv_zfb_pay.setOnClickListener(this);
		iv_wx_pay.setOnClickListener(this);
		iv_receive_pay.setOnClickListener(this);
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
		// Subscribes to a single action; the two empty strings are passed on as they are.
		receiverModel.registerReceiver("com.receive.action_payresult",
				"", "");
		receiverModel.setOnBrodcastReturnListener(this);
	}
	@Override
	protected String getMyClassName() {
		// The same name is used both for the log line and as the key passed to addDestoryActivity.
		return "ScanpayActivity";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(">>>>>>>>>>>>>getClassName"+getMyClassName());
		BaseApplication application = (BaseApplication) getApplication();
		// The activity is registered with BaseApplication before any layout or view work.
		BaseApplication.addDestoryActivity(this, getMyClassName());
		// Follows the same init, findViews, setListeners, loadData order, because each step
		// depends on the one before.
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
			// The payload goes through subStrNull before the comparison; only an exact "1"
			// finishes, and any other value leaves the screen open.
			if("1".equals(StringUtils.subStrNull(backdata))){
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers an activity destroyed before loadData registered the receiver.
		if(receiverModel != null){
			receiverModel.unRegisterReceiver();
		}
		super.onDestroy();
	}


}
