/*
 * Last screen of a payment collection. init sends the "com.receive.action_payresult" broadcast
 * with dataStatus "1", which lets the waiting payment-method screen close. loadData shows the
 * amount and order number taken from the Intent's "orderAmount" and "orderNO" extras. The
 * lifecycle hooks run in the same order as on the other CustomBaseActivity screens, and findViews
 * depends on the view stored by setContentView.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlelio.nurse.service.receiveutils.ReceiverModelUtils;
import com.torlelio.nurse.utils.StringUtils;

/**
 * 收款结果：显示已收金额和订单编号，并通知收款方式页面关闭
 */
public class FacePayResultActivity extends CustomBaseActivity {
	private View view;
	private TextView tv_payresult_money, tv_payresult_orderno;
	private Button bt_payresult_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facepay_result, true, true,
				R.string.string_title_facepayresult, R.string.string_title_help_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
		// Keeping the header-wrapped view is what makes the later view.findViewById calls in
		// findViews work.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		// Every click that reaches this listener finishes the screen, whatever view sent it; the
		// OK button is the one registered in setListeners.
		finish();
	}

	@Override
	protected void init() {
		// 收款方式页面(ScanpayActivity)等待此广播后关闭
		new ReceiverModelUtils(this).sendReceiver("com.receive.action_payresult", "dataStatus", "1");
	}

	@Override
	protected void findViews() {
		tv_payresult_money = (TextView) view.findViewById(R.id.tv_payresult_money);
		tv_payresult_orderno = (TextView) view.findViewById(R.id.tv_payresult_orderno);
		bt_payresult_ok = (Button) view.findViewById(R.id.bt_payresult_ok);
	}

	@Override
	protected void setListeners() {
		bt_payresult_ok.setOnClickListener(this);
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
		// The amount gets a "元" suffix, so "25.00" is shown as "25.00元".
		tv_payresult_money.setText(StringUtils.subStrNull(getIntent().getStringExtra("orderAmount")) + "元");
		// The order number is shown after the fixed "订单编号：" label.
		tv_payresult_orderno.setText("订单编号：" + StringUtils.subStrNull(getIntent().getStringExtra("orderNO")));
	}
}
