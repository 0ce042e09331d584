/*
 * Shows the amount and number of an order passed in by intent, and lets the user pay it with
 * Alipay or WeChat Pay, chosen with two checkbox images. Pressing pay first posts the order to the
 * server to get payment parameters. For Alipay, the returned string goes to PayTask on a worker
 * thread, and the result comes back through mHandler; on success the server is asked to confirm
 * the trade, and then FacePayResultActivity opens. For WeChat, the returned fields fill a PayReq
 * that is sent to the WeChat app, the order details are copied into BaseApplication statics, and
 * the screen closes three seconds later. All three server posts reuse the single entity field as
 * their request body.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torlelio.nurse.alip.PayResult;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.NetWorkUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnMoneyActivity extends CustomBaseActivity {
	private TextView tv_pay, tv_returnmoney, tv_returntitle;
	private View view;
	private ImageView iv_checkbox_zfb, iv_checkbox_wx;
	/**
	 * Starts at 1, so WeChat is used until the Alipay checkbox is tapped; only reSetCheckedView
	 * changes it.
	 */
	private int currentPayType = 1; // 2:支付宝,1:微信支付;
	private String orderNo, orderid;
	/**
	 * All three are read from the launching intent in init, and loadData shows them by string
	 * concatenation, so a missing extra appears as the text null.
	 */
	private String orderMoney; // 充值的真实金额，单位为：元
	/**
	 * Assigned only in openWeichat, which creates a fresh instance on each WeChat payment.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_2_activity_returned, true, true,
				R.string.string_title_returnmoney,
				R.string.string_title_returnmoney_right);
		// The order matters: init fills the order fields, findViews looks up the views,
		// setListeners needs those views, and loadData needs both.
		init();
		findViews();
		setListeners();
		loadData();
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		// The view returned by setBaseContentView is kept in the view field and then handed to the
		// framework's one-argument setContentView.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
				rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		orderNo = getIntent().getStringExtra("orderNo");
		orderMoney = getIntent().getStringExtra("orderMoney");
		orderid = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void findViews() {
		// iv_back is not declared in this class, so this assigns the inherited field.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_returnmoney = (TextView) findViewById(R.id.tv_returnmoney);
		tv_returntitle = (TextView) findViewById(R.id.tv_returntitle);
		iv_checkbox_zfb = (ImageView) findViewById(R.id.iv_checkbox_zfb);
		iv_checkbox_wx = (ImageView) findViewById(R.id.iv_checkbox_wx);

	}

	@Override
	protected void setListeners() {
		iv_back.setOnClickListener(this);
		iv_checkbox_zfb.setOnClickListener(this);
		iv_checkbox_wx.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
		// The amount is in yuan and shown unchanged with the unit appended; for example "88.00"
		// displays as "88.00元".
		tv_returnmoney.setText(orderMoney + "元");
		tv_returntitle.setText("好护无忧－订单编号：" + orderNo);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.iv_checkbox_zfb == id) {
			reSetCheckedView(id);
		} else if (R.id.iv_checkbox_wx == id) {
			reSetCheckedView(id);
		} else if (R.id.tv_pay == id) {
			// The WeChat path checks that the app is installed before showing the loading dialog,
			// so nothing is posted when it is missing; the Alipay path has no such check.
			if (currentPayType == 1) {// 微信
				if (Utils.isWeixinAvilible(this)) {
					showLoading(DIALOGTYPE_CUSTOM);
					payByWx();
				} else {
					UIUtils.showMyToast("您当前还未安装微信");
				}
			} else {
				showLoading(DIALOGTYPE_CUSTOM);
				payByZfb();
			}

		}
	}

	/**
	 * Shared request body: payByZfb, payByWx and showPaypalResult each overwrite it just before
	 * their own post.
	 */
	StringEntity entity;

	/**
	 * 选择支付宝支付调用
	 */
	private void payByZfb() {
		// Only orderNo is sent; a SUCCESS reply is expected to hold a data object with paramStr
		// and out_trade_no.
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo", orderNo);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.ZFBPAY, entity,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On SUCCESS, payment runs on a new thread because PayTask.pay blocks
							// until the Alipay flow returns; any other status goes to
							// dealUnusedToken.
							if (response.get("status").equals("SUCCESS")) {
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												ReturnMoneyActivity.this);
										try {
											LogUtils.e("response>>>>zfb"
													+ response.toString());
											// 调用支付接口，获取支付结果
											String result = alipay
													.pay(response.getJSONObject(
															"data").getString(
															"paramStr"), true);
											// Written on the worker thread before sendMessage, so
											// the handler reads the current value when it calls
											// showPaypalResult.
											out_trad_no = response
													.getJSONObject("data")
													.getString("out_trade_no");
											// The raw result string is handed back to the main
											// thread through mHandler, because the toasts and the
											// follow-up request must run there.
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();

							} else {
								dealUnusedToken(response);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Runs as soon as the thread has started, so the dialog is gone while the
						// Alipay flow is still open.
						hideLoading(DIALOGTYPE_CUSTOM);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ReturnMoneyActivity.this.dealFailure(errorResponse);
						hideLoading(DIALOGTYPE_CUSTOM);
					}

				});
	}

	/**
	 * The what codes that handleMessage switches on; SDK_PAY_FLAG carries the PayTask result
	 * string, and SDK_CHECK_FLAG only shows msg.obj in a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only resultStatus decides the branch: "9000" does not end the flow here but
				// triggers a server-side check, while "8000" and every other value only show a
				// toast and leave the screen open.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					showPaypalResult();

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						UIUtils.showMyToast("支付结果确认中");

					} else {
						// 其他值判断为支付失败
						UIUtils.showMyToast("支付失败");

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				UIUtils.showMyToast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	// 调用微信支付
	private void payByWx() {
		// Registers the app id with WeChat, then posts out_trade_no set to orderNo, together with
		// the device IP and a fixed trade_type; the reply's data object goes to openWeichat.
		registeWeichat();
		JSONObject json = new JSONObject();

		try {
			json.put("device_info", "adsfadfa");
			json.put("out_trade_no", orderNo);
			json.put("spbill_create_ip", NetWorkUtils.getLocalIpAddress(this));
			json.put("trade_type", "NURSE_APP");
			entity = new StringEntity(json.toString(), "UTF-8");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ApiHttpClient.postJson(HttpConstants.WXPAY, entity,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Hidden before parsing; openWeichat hides it again on the success path.
						hideLoading(DIALOGTYPE_CUSTOM);
						try {
							if (response.get("status").equals("SUCCESS")) {
								try {
									openWeichat(response.getJSONObject("data"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								dealUnusedToken(response);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							hideLoading(DIALOGTYPE_CUSTOM);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ReturnMoneyActivity.this.dealFailure(errorResponse);
						hideLoading(DIALOGTYPE_CUSTOM);
					}

				});
	}

	/**
	 * 打开微信
	 * 
	 * @param json
	 */
	private void openWeichat(JSONObject json) {
		hideLoading(DIALOGTYPE_CUSTOM);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// A data object that contains retcode is treated as an error: its retmsg is logged and
		// shown in a toast, and no request is sent.
		if (json != null && !json.has("retcode")) {
			PayReq req = new PayReq();
			try {
				// Order details go into BaseApplication statics so they outlive this activity,
				// which finishes three seconds after sending.
				BaseApplication.out_trade_no = json
						.getString("out_trade_no");
				BaseApplication.orderid = orderNo;
				BaseApplication.id = orderid;
				BaseApplication.amount = orderMoney;
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");

			} catch (Exception e) {
			}
			// The empty catch means that if a field is missing, sendReq still runs with the fields
			// filled so far.
			api.sendReq(req);

			// Finishes after 3000 ms on the UIUtils handler, without waiting for any WeChat
			// result.
			UIUtils.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ReturnMoneyActivity.this.finish();

				}
			}, 3000);

		} else {
			try {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(this,
						"返回错误" + json.getString("retmsg"),
						Toast.LENGTH_SHORT).show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 注册微信
	 */
	private void registeWeichat() {
		// Uses a local IWXAPI built from the UIUtils context and does not keep it; openWeichat
		// later creates its own instance.
		IWXAPI api = WXAPIFactory.createWXAPI(UIUtils.getContext(), null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Both boxes are reset first, so at most one shows as selected; an id matching neither leaves
	 * both cleared and currentPayType unchanged.
	 */
	private void reSetCheckedView(int id) {
		iv_checkbox_zfb.setBackgroundResource(R.drawable.v1_2_icon_checkbox_nor);
		iv_checkbox_wx.setBackgroundResource(R.drawable.v1_2_icon_checkbox_nor);

		if (R.id.iv_checkbox_zfb == id) {
			iv_checkbox_zfb
					.setBackgroundResource(R.drawable.v1_2_icon_checkbox_selected);
			currentPayType = 2;
		} else if (R.id.iv_checkbox_wx == id) {
			iv_checkbox_wx
					.setBackgroundResource(R.drawable.v1_2_icon_checkbox_selected);
			currentPayType = 1;
		}
	}

	/*
	 * 处理token过期和账号异常情况
	 */
	private void dealUnusedToken(JSONObject response) {
		// Every non-SUCCESS status from the three posts in this class is routed here.
		ApiClientHelper.jumpLogin(response);
	}

	/**
	 * 处理网络异常
	 * 
	 * @param response
	 */
	private void dealFailure(JSONObject response) {
		// Every onFailure callback in this class passes its errorResponse here.
		ApiClientHelper.ShowNetUnused(response);
	}

	/**
	 * Set only on the Alipay path, from the payment reply's data.out_trade_no.
	 */
	private String out_trad_no;// 服务端返回的订单号

	/**
	 * 查询是否支付成功
	 */
	private void showPaypalResult() {
		// Reached only from mHandler after status "9000". org.json's put with a null value drops
		// the key, so the body holds just out_trade_no and trade_type "APP".
		JSONObject json = new JSONObject();
		try {
			json.put("out_trade_no", out_trad_no);
			json.put("appid", null);
			json.put("mch_id", null);
			json.put("transaction_id", null);
			json.put("trade_type", "APP");
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.PAYPALRESULT, entity,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On SUCCESS it opens FacePayResultActivity with the amount and order
							// number (the key is spelled orderNO) and closes this screen; no
							// loading dialog is used for this request.
							if (response.get("status").equals("SUCCESS")) {
								UIUtils.showMyToast("支付成功");
								Intent openFaceSuccess = new Intent(
										UIUtils.getContext(),
										FacePayResultActivity.class);
								openFaceSuccess.putExtra("orderAmount",
										orderMoney);
								openFaceSuccess.putExtra("orderNO", orderNo);
								startActivity(openFaceSuccess);
								ReturnMoneyActivity.this.finish();
							} else {
								dealUnusedToken(response);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ReturnMoneyActivity.this.dealFailure(errorResponse);

					}

				});
	}
}
