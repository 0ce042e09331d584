/*
 * Withdraws the whole wallet balance to a bank card the user picks. onCreate runs setContentView,
 * init, findViews, setListeners and loadData in that order: findViews needs the root view that
 * setContentView stores, and loadData needs the bean that init reads from the "money" extra. A tap
 * on the bank row opens MybankActivity and gets the chosen card back in onActivityResult. The
 * button posts the amount and card id, and only a "SUCCESS" status ends the screen with result
 * 100.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.BankBean;
import com.torlelio.nurse.bean.MySpaceBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现：把钱包余额(money)全部提到所选银行卡，成功后 setResult(100)
 */
public class GetMoneyActivity extends CustomBaseActivity {
	/**
	 * Root returned by setBaseContentView; every findViewById in findViews searches inside it, so
	 * it is null until setContentView has run.
	 */
	private View view;
	private TextView tv_getmoney_amount, tv_getmoney_bank;
	private Button bt_getmoney;
	private MySpaceBean bean;
	/**
	 * Stays null until a card comes back from MybankActivity; the withdraw button refuses to send
	 * while it is null.
	 */
	private BankBean bank;
	/**
	 * Text shown on screen and sent unchanged as "amount", so the request always carries the full
	 * displayed balance.
	 */
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney, true, true, R.string.string_title_getmoney, R.string.string_title_help_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
		// Wraps the layout in the base frame with title, back and right-hand text, then installs
		// it through the View overload, which is a different method, so there is no recursion.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_getmoney_bank:
				// 选卡：我的银行卡页面返回所选的卡
				startActivityForResult(new Intent(this, MybankActivity.class).putExtra("flag", "2"), 1);
				break;
			case R.id.bt_getmoney:
				if (bank == null) {
					UIUtils.showToastSafe("请选择银行卡");
				} else {
					sendGetMoney();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result is ignored, so any card chosen earlier stays selected.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			bank = (BankBean) data.getSerializableExtra("bankbean");
			String card = StringUtils.subStrNull(bank.cardNo);
			// Only numbers longer than four characters get a tail. For example, "6222021234567890"
			// shows the bank name plus "（尾号7890）", while a four-character number shows the bank
			// name alone.
			tv_getmoney_bank.setText(bank.bankName + (card.length() > 4 ? "（尾号" + card.substring(card.length() - 4) + "）" : ""));
		}
	}

	private void sendGetMoney() {
		StringEntity entity = null;
		try {
			JSONObject json = new JSONObject();
			// Comes from loadData and is "0" when no bean was passed in.
			json.put("amount", amount);
			json.put("bankcardId", bank.id);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		showLoading(DIALOGTYPE_CUSTOM);
		ApiHttpClient.postJson(HttpConstants.GETMONEY, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideLoading(DIALOGTYPE_CUSTOM);
				// The server's message is toasted whether the status is success or not.
				UIUtils.showToastSafe(response.optString("message"));
				if ("SUCCESS".equals(response.optString("status"))) {
					// Result code 100 reaches the caller only on success; any other status leaves
					// the screen open.
					setResult(100);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideLoading(DIALOGTYPE_CUSTOM);
				// The error display is left to ApiClientHelper with the HTTP status. The activity
				// stays open, so the user can tap again.
				ApiClientHelper.ShowNetUnused(statusCode);
			}
		});
	}

	@Override
	protected void init() {
		bean = (MySpaceBean) getIntent().getSerializableExtra("money");
	}

	@Override
	protected void findViews() {
		tv_getmoney_amount = (TextView) view.findViewById(R.id.tv_getmoney_amount);
		tv_getmoney_bank = (TextView) view.findViewById(R.id.tv_getmoney_bank);
		bt_getmoney = (Button) view.findViewById(R.id.bt_getmoney);
	}

	@Override
	protected void setListeners() {
		tv_getmoney_bank.setOnClickListener(this);
		bt_getmoney.setOnClickListener(this);
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
		// A missing "money" extra shows and sends "0"; otherwise the count passes through
		// StringUtils.subStrNull before display.
		amount = bean == null ? "0" : StringUtils.subStrNull(bean.getCount());
		tv_getmoney_amount.setText(amount);
	}
}
