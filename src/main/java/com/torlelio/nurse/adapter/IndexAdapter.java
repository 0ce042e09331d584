/*
 * Binds orders to the home list, showing a single placeholder row whenever the "is_work"
 * preference is false or the list is empty, and otherwise one row per order. Tapping a row's
 * content opens one of three detail activities, chosen by order type. The row button either
 * acknowledges an assigned order (receiveOrder) or tries to grab one (getOrder); both POST
 * {"orderId": id} as JSON. Server outcomes reach the subclass through the three abstract
 * callbacks. A progress dialog is shown before each grab request and dismissed in both of its
 * response handlers.
 */
package com.torlelio.nurse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.OrderNonGrabActivity;
import com.torlelio.nurse.OrderNonGrabDoorActivity;
import com.torlelio.nurse.OrderNonGrabEscortActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.hoder.IndexHoder;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页适配器
 * 
 * @param <T>
 *            列表绑定的数据类型
 */
public abstract class IndexAdapter<T> extends BaseAdapter {
	/**
	 * getView and every click handler cast elements to OrderMessageBean, so the list must hold
	 * that type whatever T is.
	 */
	public List<T> mDatas;
	/**
	 * Request body shared by receiveOrder and getOrder; each call overwrites it before posting.
	 */
	private StringEntity entity2;
	/**
	 * Item of the row most recently bound by getView, used for its assignFlag check.
	 */
	public OrderMessageBean bean;
	/**
	 * 请求失败的消息
	 */
	public String FailMessage = null;
	public PullToRefreshListView mListView;
	public IndexHoder<T> holder;
	/**
	 * Built fresh on each grab click; getOrder's handlers dismiss it, so it must be non-null
	 * before getOrder runs.
	 */
	private ACProgressFlower dialog;
	private ACProgressFlower dialog_loading;
	/**
	 * Set to 1 when a grab request answers with status "FAIL".
	 */
	int flag = 2;
	boolean flag2 = false;
	private Activity activity;

	public IndexAdapter(PullToRefreshListView mListview, List<T> mDatas,
			Activity activity) {
		this.mListView = mListview;
		this.mDatas = mDatas;
		this.activity = activity;
	}

	public List<T> getData() {
		return mDatas;
	}

	/**
	 * Example: with "is_work" false and 5 orders this gives 1; with it true and 0 orders, 1; with
	 * it true and 5 orders, 5.
	 */
	@Override
	public int getCount() {
		// 无数据或未上班时显示一条占位项
		return mDatas.size() == 0 ? 1
				: (boolean) SPutils.get(UIUtils.getContext(), "is_work", false) == false ? 1
						: mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so it is valid only for positions below mDatas.size().
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the same preference as getCount, so the row count and the kind of row returned
		// agree.
		if ((Boolean) SPutils.get(UIUtils.getContext(), "is_work", false)) {
			// On duty with no orders, the single counted row is the placeholder layout.
			if (mDatas.size() == 0) {
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.item_null_order_shangban_allexam_pass, null);
				return convertView;
			} else {
				if (convertView != null) {
					holder = (IndexHoder<T>) convertView.getTag();
				}
				bean = (OrderMessageBean) mDatas.get(position);
				// A new holder is built on every call, and its root view is the row returned.
				holder = new IndexHoder<T>();
				holder.setData(mDatas.get(position));
				holder.lin_orderItemContent
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// orderType "6" opens OrderNonGrabDoorActivity and "7" opens
								// OrderNonGrabEscortActivity; any other value, including null,
								// opens OrderNonGrabActivity. The item is read from mDatas at
								// click time.
								if ("6".equals(((OrderMessageBean) mDatas.get(position))
										.getOrderType())) {
									// 出门陪同非抢单首页
									Intent intent = new Intent(UIUtils
											.getContext(),
											OrderNonGrabDoorActivity.class);
									intent.putExtra("content", (OrderMessageBean) mDatas
											.get(position));
									UIUtils.startActivity(intent);
								} else if ("7".equals(((OrderMessageBean) mDatas.get(position))
										.getOrderType())) {
									// 家护陪同非抢单首页
									Intent intent = new Intent(UIUtils
											.getContext(),
											OrderNonGrabEscortActivity.class);
									intent.putExtra("content", (OrderMessageBean) mDatas
											.get(position));
									UIUtils.startActivity(intent);
								} else {
									Intent intent = new Intent(UIUtils
											.getContext(),
											OrderNonGrabActivity.class);
									intent.putExtra("content", (OrderMessageBean) mDatas
											.get(position));
									UIUtils.startActivity(intent);
								}
							}
						});
				// assignFlag "1" marks an assigned order: the button is shown as "我知道了" and sends
				// an acknowledgement through receiveOrder.
				if (bean.assignFlag.equals("1")) {
					holder.bt_confirm.setVisibility(View.VISIBLE);
					holder.bt_confirm.setText("我知道了");
					holder.bt_confirm
							.setBackgroundResource(R.drawable.shape_bt_order);
					holder.bt_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							receiveOrder((OrderMessageBean) mDatas.get(position));
						}
					});
				} else {
					// Other orders get a hidden button, though it still carries the "立即抢单" text
					// and the grab listener.
					holder.bt_confirm.setVisibility(View.GONE);
					holder.bt_confirm.setText("立即抢单");
					holder.bt_confirm
							.setBackgroundResource(R.drawable.shape_bt_getorder);
					holder.bt_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is shown before the request so the asynchronous handlers
							// in getOrder can close it when the response arrives.
							dialog = new ACProgressFlower.Builder(activity)
									.text("加载中").build();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							getOrder((OrderMessageBean) mDatas.get(position));
						}
					});
				}
				return holder.getRootView();
			}
		} else {
			convertView = View.inflate(UIUtils.getContext(),
					R.layout.item_null_order_xiaban, null);
			return convertView;
		}
	}

	/**
	 * 应答订单
	 * @param choosebean
	 * @return
	 */
	private boolean receiveOrder(final OrderMessageBean choosebean) {
		// If building the body throws, the exception is only printed and entity2 keeps whatever it
		// held before.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", choosebean.id);
			entity2 = new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.RECEIVEORDER, entity2,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only status "SUCCESS" reaches endOderCallback; any other status is
							// ignored.
							if (response.get("status").equals("SUCCESS")) {
								endOderCallback(choosebean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
						try {
							// An "invalid_token" error triggers a token refresh through
							// ApiClientHelper. Any other failure, including a null response body,
							// shows a network-failure toast.
							if (response != null && response.get("error").equals("invalid_token")) {
								ApiClientHelper.getToken();
							} else {
								UIUtils.showToastSafe("网络连接失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		return flag2;
	}

	/**
	 * 抢单接口
	 * 
	 * @param choosebean
	 * @return
	 */
	private int getOrder(final OrderMessageBean choosebean) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", choosebean.id);
			entity2 = new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same body shape as receiveOrder, posted to the grab endpoint.
		ApiHttpClient.postJson(HttpConstants.GETORDER, entity2,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Dismissed before the status is examined, so the dialog closes for every
						// successful HTTP response.
						dialog.dismiss();
						try {
							Log.i("护士抢单", (String) response.get("status"));
							// "SUCCESS" goes to showGetOrderCallback. "FAIL" stores the server
							// message in FailMessage and passes it to showGetOrderCallback_fail.
							// Any other status is only logged.
							if (response.get("status").equals("SUCCESS")) {
								// 代表抢单成功
								showGetOrderCallback(choosebean);
							} else if (response.getString("status").equals(
									"FAIL")) {
								// 代表抢单失败，返回抢单失败情况
								flag = 1;
								FailMessage = response.getString("message");
								showGetOrderCallback_fail(FailMessage);
								Log.i("护士抢单", "未抢到");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
						dialog.dismiss();
						// The raw error response is handed to ApiClientHelper.ShowNetUnused for
						// display.
						ApiClientHelper.ShowNetUnused(response);
					}

				});
		return flag;
	}

	/**
	 * 应答回调接口
	 */
	public abstract void endOderCallback(OrderMessageBean OrderResult);
	/**
	 * 抢单成功回调接口
	 * 
	 * @param OrderResult
	 */
	public abstract void showGetOrderCallback(OrderMessageBean OrderResult);

	/**
	 * 抢单失败回调接口
	 * 
	 * @param totalUserResult
	 */
	public abstract void showGetOrderCallback_fail(String totalUserResult);
}
