/*
 * Shows the wallet balance from a MySpaceBean passed in the money extra and routes taps to other
 * screens. The confirm button forwards the same bean to GetMoneyActivity for a result, the right
 * title button opens the income details, and the account row opens MybankActivity with flag 1.
 * When a child screen returns result code 100, the shown balance is set to 0.0元.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlelio.nurse.bean.MySpaceBean;
import com.torlelio.nurse.utils.UIUtils;

/**
 * 我的钱包
 */

public class MyWalletActivity extends CustomBaseActivity {
	private View view;
	private TextView tv_mymoney, tv_mybank;// 我的余额，我的账户
	private Button bt_confirm;// 确认提现
	/**
	 * Read from the money extra in init; loadData and the confirm button both use it, so this
	 * screen expects that extra to be present.
	 */
	private MySpaceBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_2_activity_mywallet, true, true,
				R.string.string_title_mywallet,
                R.string.string_title_mywallet_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.bt_confirm == id) {//确认提现
			Intent intent_getmoney=new Intent(UIUtils.getContext(), GetMoneyActivity.class);
			// The bean is forwarded under the same money key, with request code 100.
			intent_getmoney.putExtra("money",bean);
			startActivityForResult(intent_getmoney, 100);
		} else if (R.id.iv_back == id) {
			finish();
		}else if (R.id.tv_right == id) {
            UIUtils.startActivity(new Intent(UIUtils.getContext(), IncomingDetailsActivity.class));
        } else if (R.id.tv_mybank == id) {
            Intent intent_bank = new Intent(UIUtils.getContext(),MybankActivity.class);
            // The account page is opened with the flag extra set to 1.
            intent_bank.putExtra("flag","1");
            UIUtils.startActivity(intent_bank);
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
		bean = (MySpaceBean) getIntent().getSerializableExtra("money");
	}

	@Override
	protected void findViews() {
		tv_mymoney = (TextView) view.findViewById(R.id.tv_mymoney);
		tv_mybank = (TextView) view.findViewById(R.id.tv_mybank);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

	}

	@Override
	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
        // tv_right is not declared in this class, so it is the field inherited from
        // CustomBaseActivity and must be set up there before this runs.
        tv_right.setOnClickListener(this);
        tv_mybank.setOnClickListener(this);

	}

	@Override
	protected void release() {

	}

	@Override
	protected void loadData() {
		tv_mymoney.setText(bean.getCount());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: any child that finishes with result code
		// 100 resets the display to 0.0元 without reloading bean.
		switch (resultCode) {
		case 100:
			tv_mymoney.setText("0.0元");
			break;
		default:
			break;
		}
	}
}
