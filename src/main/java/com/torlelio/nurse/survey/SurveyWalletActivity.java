/*
 * Shows the user's wallet balance, links to the transaction details list and opens the withdraw
 * screen. On each onResume, and when the withdraw screen returns result code 100, it posts to the
 * person-info endpoint behind a progress dialog, parses the data field into bean and writes the
 * balance into tv_mymoney. The withdraw button checks bean, so before the first successful
 * response it only shows a toast.
 */
package com.torlelio.nurse.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.survey.bean.PersonalBean;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyWalletActivity extends BaseActivity implements View.OnClickListener {

	private View view;// 整个view布局
	private TextView tv_mymoney, tv_mybank;// 我的余额，我的银行卡
	private ImageView iv_back;// 大返回
	private Button bt_confirm;// 去提现
	private TextView tv_title, tv_right;// 整体标题，头部右侧功能按钮
	private PersonalBean bean;
	private ACProgressFlower dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_survey);
		findViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMyInformation();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.bt_confirm == id) {
			// Withdrawal opens only once bean and its wallet are loaded and the balance is at
			// least 50; 50.00 opens the screen, 49.99 shows the toast.
			if (bean != null && bean.wallet != null
					&& bean.wallet.balance.doubleValue() >= 50) {
				Intent intent_getmoney = new Intent(UIUtils.getContext(),
						SurveyGetMoneyActivity.class);
				// onActivityResult matches on result code 100, not this request code, so the
				// refresh depends on the withdraw screen returning 100.
				startActivityForResult(intent_getmoney, 100);
			} else {
				ToastUtil.showMessage("余额大于50才能提现～");
			}
		} else if (R.id.iv_back == id) {
			finish();
		} else if (R.id.tv_right == id) {
			UIUtils.startActivity(new Intent(UIUtils.getContext(),
					SurveyIncomingDetailsActivity.class));
		}
	}

	protected void findViews() {
		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		tv_mybank = (TextView) findViewById(R.id.tv_mybank);
		tv_title = (TextView) findViewById(R.id.tv_title);//标题栏title
		tv_right = (TextView) findViewById(R.id.tv_right);//标题栏右侧功能按钮
		iv_back = (ImageView) findViewById(R.id.iv_back);//标题栏back按钮
		bt_confirm = (Button) findViewById(R.id.bt_confirm);//去提现按钮
	}

	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_mybank.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a plain back press, leaves the balance as last loaded.
		switch (resultCode) {
		case 100:
			showMyInformation();
			break;
		}
	}

	public void showMyInformation() {
		dialog = new ACProgressFlower.Builder(this)
				.text("加载中")
				.build();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The callbacks dismiss this local reference, so each response closes its own dialog even
		// if a later onResume has put a new one in the dialog field.
		final ACProgressFlower progress = dialog;
		SurveyHttpClient.postJson(HttpConstants.queryPersonInfo,
				null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						progress.dismiss();
						try {
							Gson gson = new Gson();
							// The data field is read as a string and parsed with Gson; a
							// JSONException skips setBean and leaves the previous balance shown.
							bean = gson.fromJson(response.getString("data"),
									PersonalBean.class);
							setBean();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
						progress.dismiss();
						ApiClientHelper.ShowNetUnused(statusCode);
					}
				});
	}

	private void setBean() {
		// String concatenation turns the balance into its string form; this line reads bean.wallet
		// without checking it.
		tv_mymoney.setText("" + bean.wallet.balance);
	}
}
