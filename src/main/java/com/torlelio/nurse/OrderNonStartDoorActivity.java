/*
 * Shows one of a nurse's not-yet-started orders and moves it through arrival, optional user
 * signing, service start and service end. Each onStart fetches the order by the id read in init,
 * and reSetData redraws the page from the parsed orderDataBean, choosing between the arrival
 * button and the confirm button from the order's out time and contract status. Button clicks post
 * JSON to the server. Arrival success swaps the two buttons, and start success launches a seconds
 * counter and clears mBeginFlag so the next confirm click offers to end. End success opens the
 * finished-order page and closes this one, while other clicks offer reassignment, a call to the
 * patient, and links to hospital, notes, map and photo pages.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ServiceInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CheckBoxCallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNonStartDoorActivity extends CustomBaseActivity {

	/**
	 * Body of the most recent arrival, out-time, start or end request; each of those methods
	 * overwrites it just before posting.
	 */
	private StringEntity entity;
	private StringEntity entity2;
	/**
	 * True until a service counter starts; onClick uses it to choose the start dialog over the end
	 * dialog, and reSetData uses it to label the confirm button.
	 */
	private boolean mBeginFlag = true;
	private int mCount_hour = 0;
	private int mCount_minute = 0;
	private int mCount_second = 0;
	public TextView tv_counttime;
	public TextView tv_call;
	public RelativeLayout rl_discount, rl_timeclock, rl_orderNursePeople;
	private RelativeLayout rl_edit;
	public TextView tv_date, tv_username, tv_hospital_addresss, tv_hospital, tv_ordernum, tv_usersex, tv_userage, tv_servertype;
	public LinearLayout lin_orderNurseTime, lin_serviveSetting, lin_pickup;
	public ListView mylistview;
	public LinearLayout ll_doc;
	/**
	 * Order id taken from the launching intent in init; it goes into the detail query string and
	 * is the orderId sent when starting or ending service.
	 */
	public int id;
	private ImageView iv_dropdown_arrow;
	public TextView tv_custom_edit;
	public LinearLayout lin_contentView;
	/** 无数据展示 */
	public NoDataView lin_nodata;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public TextView tv_title;

	public RelativeLayout rl_servertype;
	public ImageView iv_docpic;
	public TextView tv_doc_name, tv_doc_title;
	private OrderMessageBean bean;
	public Button bt_confirm;
	public  Button bt_daoda;
	/**
	 * Root view returned by setBaseContentView; findViews looks up nearly every widget inside it,
	 * so it must be set first.
	 */
	private View view;
	/**
	 * Raw timestamp string from the start-service response, stored before that response's status
	 * is checked.
	 */
	public String timestamp;
	public RelativeLayout rl_hospital_addresss;
	public TextView tv_serverinfo;
	public TextView tv_baoxian;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_remark;
	private TextView tv_remark;
	public TextView tv_pickup_addresss;
	private RelativeLayout rl_sign;
	
	private TextView tv_zhaopian;
	public LinearLayout ll_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters: setContentView stores view before findViews searches it, and
		// setListeners needs the buttons that findViews assigns. Order data is not loaded here but
		// in onStart.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_3_activity_order_nonstart_door, true, true,
				R.string.string_title_orderinfo_nonstart,
				R.string.string_title_orderinfo_nonstart_right);
		init();
		findViews();
		setListeners();
		
		//蒙层提示
		if("0".equals(SPutils.get(this, "on_start_first", "0"))){
			mengcengDialogOne();
			SPutils.put(this, "on_start_first", "1");
		}
	}

	private OrderDetailBean mDetails;
	public OrderDataBean orderDataBean;

	private OrderDetailBean.patient patientBean;

	private String price;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on first display and again on every return from another page, such as the signing
		// page, so contract status and out time are re-read from the server each time.
		getDetails();
	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered click by view id. The branches for the call link, hospital,
		// notes, map, insurance and service type test orderDataBean first, so they do nothing
		// until the detail fetch has filled it.
		int vId = v.getId();
		if (R.id.bt_confirm == vId) { // 服务开始
			// The button text doubles as state: reSetData sets "用户签字" when the contract status is
			// 0, and then a click opens the signing page instead of starting service.
			if(bt_confirm.getText().toString().equals("用户签字")){
				Intent intent = new Intent(this, ProtocolShowActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("orderNo", orderDataBean.getOrderNo());
				intent.putExtra("contractId", orderDataBean.contract.id);
				startActivity(intent);
			} else {
				// mBeginFlag turns false only once a counter starts, so the first click asks to
				// start service and later clicks ask to end it.
				if (mBeginFlag) {
					new MyAlertDialog(this).builder().setTitle("确认开始服务？")
					.setMsg("").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							beginNurse();
							// The arrival button is hidden as soon as start is confirmed, before
							// the start request has answered.
							bt_daoda.setVisibility(View.GONE);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				} else {
					showEndNurse();
				}
			}
		} else if (R.id.iv_back == vId) {
			finish();
		} else if (R.id.rl_sign == vId) {
			Intent intent = new Intent(this, ProtocolShowActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("contractId", orderDataBean.contract.id);
			intent.putExtra("orderNo", orderDataBean.getOrderNo());
			startActivity(intent);
		} else if(R.id.bt_daoda == vId){
			// Posts the current time as the order's out time; on success the buttons swap so that
			// service can start.
			getoUTTime();
		} else if (R.id.tv_right == vId) {//更改派单
			// The dialog reports two checkbox flags; postChangedispach builds the reason text from
			// personalReason alone.
			ShowAlertDialog.showMapButtonAlertDialog(this, "", "", new CheckBoxCallInterface() {
						@Override
						public void execute(boolean personalReason,
								boolean previousOrderDelay) {
							postChangedispach(personalReason,previousOrderDelay);
						}
					});
		} else if (R.id.tv_call == vId) {// 拨打用户电话
			// With no order, or a phone that subStrNull turns into an empty string, the click is
			// ignored.
			if (orderDataBean == null
					|| "".equals(StringUtils.subStrNull(orderDataBean
							.getPatient().getPatientPhone()))) {
			} else {
				new MyAlertDialog(this).builder().setTitle("确定拨打")
						.setMsg(orderDataBean.getPatient().getPatientPhone())
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_DIAL opens the dialer with the number filled in; the user
								// still has to place the call.
								Intent in = new Intent()
										.setAction(Intent.ACTION_DIAL);
								in.setData(Uri.parse("tel:"
										+ orderDataBean.getPatient()
												.getPatientPhone()));
								startActivity(in);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();

			}
		} else if (R.id.tv_serverinfo == vId) {
			Intent intent_message = new Intent(UIUtils.getContext(),
					InformationActivity.class);
			intent_message.putExtra("serviceshangmen", "serviceshangmen");
			UIUtils.startActivity(intent_message);
		} else if (R.id.rl_hospital == vId && orderDataBean != null) {// 去医院详情
			Intent intent_message = new Intent(UIUtils.getContext(),
					HospitalDescriptionActivity.class);
			intent_message.putExtra("id", orderDataBean.getHospital()
					.getHospitalId());
			UIUtils.startActivity(intent_message);
		}else if (R.id.rl_edit == vId && orderDataBean != null) {// 去订单备注
			Intent intent_message = new Intent(UIUtils.getContext(),
					NotOrderNoteActivity.class);
			intent_message.putExtra("orderExtInfo",orderDataBean.orderExtInfo);
			intent_message.putExtra("channelNotes",orderDataBean.channelNotes);
			intent_message.putExtra("orderId",orderDataBean.getId());
			UIUtils.startActivity(intent_message);
		} else if (R.id.rl_hospital_addresss == vId && orderDataBean != null) {// 医院地址 地图导航
			Intent intent_pos = new Intent(UIUtils.getActivity(),
					PositionActivity.class);
			// The map page receives the hospital's coordinates but the order's pickup address as
			// its title.
			intent_pos.putExtra("longitude", orderDataBean.getHospital()
					.getLongitude());
			intent_pos.putExtra("latitude", orderDataBean.getHospital()
					.getLatitude());
			intent_pos.putExtra("title", orderDataBean.pickupAddress);
			UIUtils.startActivity(intent_pos);
		} else if (R.id.tv_baoxian == vId && orderDataBean != null) {// 保险介绍
			Intent intent_pos = new Intent(UIUtils.getActivity(),
					InformationActivity.class);
			intent_pos.putExtra("baoxian", orderDataBean.pickupAddress);
			UIUtils.startActivity(intent_pos);
		} else if (R.id.rl_servertype == vId && orderDataBean != null) {// 服务类目
			Intent intent_pos = new Intent(UIUtils.getActivity(),
					ServiceTypeActivity.class);
			intent_pos.putExtra("setid", orderDataBean.setId);
			intent_pos.putExtra("setname", orderDataBean.getSetName());
			UIUtils.startActivity(intent_pos);
		}

	}

	/**
	 * 到达接口
	 */
	public void getArrivalTime() {
		// Posts the order id and the current time as the arrival time. orderDataBean must already
		// be loaded because its id is read first. Success and failure handling match getoUTTime.
		JSONObject json = new JSONObject();
		try {
			json.put("id", orderDataBean.getId());
			json.put("arrivalTime", getstime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.nurseUpdateTime, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// status is compared with "SUCCESS"; a body without a status key makes
							// get throw JSONException, which is only logged.
							if (response.get("status").equals("SUCCESS")) {

								Gson gson = new Gson();
								// Success hides the arrival button and shows and enables the
								// confirm button, the same state reSetData shows once an out time
								// exists.
								bt_daoda.setVisibility(View.GONE);
								bt_daoda.setBackgroundResource(R.drawable.v1_2_longbtn_round);
								bt_daoda.setEnabled(false);
								bt_confirm.setVisibility(View.VISIBLE);
								bt_confirm.setBackgroundResource(R.drawable.v1_1_longbtn_round);
								bt_confirm.setEnabled(true);
							} else {
								
								// A non-success status keeps the arrival button active, hides the
								// disabled confirm button and shows the server's message.
								bt_daoda.setVisibility(View.VISIBLE);
								bt_confirm.setVisibility(View.GONE);
								UIUtils.showMyToast("" + response.get("message"));
								bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
								bt_daoda.setEnabled(true);
								bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
								bt_confirm.setEnabled(false);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtil.showMessage("网络连接失败～");
					}
				});
	}

	public String getstime() {
		// The 年, 月 and 日 characters and the runs of spaces in the pattern are copied literally, so
		// the result contains non-ASCII characters and trailing blanks. A new formatter is built
		// on each call.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 离开接口
	 */
	public void getoUTTime() {
		// Without loaded details there is no order id to send, so the click does nothing.
		if (orderDataBean == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("id", orderDataBean.getId());
			json.put("outTime", getstime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// UTF-8 is named explicitly so the non-ASCII characters from getstime are encoded as
			// UTF-8 bytes.
			entity = new StringEntity(json.toString(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Success swaps to the active confirm button. A non-success status keeps the arrival
		// button active and shows the server's message. A network failure shows only a toast.
		ApiHttpClient.postJson(HttpConstants.nurseUpdateOutTime, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.get("status").equals("SUCCESS")) {

								Gson gson = new Gson();
								bt_daoda.setVisibility(View.GONE);
								bt_daoda.setBackgroundResource(R.drawable.v1_2_longbtn_round);
								bt_daoda.setEnabled(false);
								bt_confirm.setVisibility(View.VISIBLE);
								bt_confirm.setBackgroundResource(R.drawable.v1_1_longbtn_round);
								bt_confirm.setEnabled(true);
							} else {
								
								bt_daoda.setVisibility(View.VISIBLE);
								bt_confirm.setVisibility(View.GONE);
								UIUtils.showMyToast("" + response.get("message"));
								bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
								bt_daoda.setEnabled(true);
								bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
								bt_confirm.setEnabled(false);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtil.showMessage("网络连接失败～");
					}
				});
	}

	/*
	 * 改派接口
	 */
	private void postChangedispach(boolean personalReason,boolean previousOrderDelay) {
		// The loading dialog opens first, so every exit below, including the early return, must
		// hide it again.
		showLoading(DIALOGTYPE_CUSTOM);
		JSONObject obj = new JSONObject();
		StringEntity entity = null;
		try {
			// The reason depends only on personalReason: false sends the delay reason whatever
			// previousOrderDelay holds.
			if(personalReason){
				obj.put("content", "个人原因");
			}else{
				obj.put("content", "上一单服务延时");
			}
			// Without an order or its nurse there is no nurseId to send, so the request is dropped
			// after the loading dialog is closed.
			if (orderDataBean == null || orderDataBean.getNurse() == null) {
				hideLoading(DIALOGTYPE_CUSTOM);
				return;
			} else {
				obj.put("orderId", orderDataBean.getId());
				obj.put("nurseId", orderDataBean.getNurse().getNurseId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.POST_CHANGEDISPACH, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("response>>>>>>", response.toString());
						try {
							hideLoading(DIALOGTYPE_CUSTOM);
							// 是否成功
							if (response.getString("status").equals("SUCCESS")) {
								UIUtils.showMyToast("改派成功");
								finish();
							} else {
								callForService(response.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIUtils.showMyToast("请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						UIUtils.showMyToast("请求失败");
						hideLoading(DIALOGTYPE_CUSTOM);
						super.onFailure(statusCode, headers, throwable,
								response);
					}
				});
	}

	private void callForService(String message) {
		// When no hotline is stored, the server message is only toasted. Otherwise a dialog titled
		// with the message offers to dial the stored hotline.
		final String hotline = (String) SPutils.get(UIUtils.getContext(),
				"hotline", "");
		if ("".equals(hotline)) {
			UIUtils.showMyToast(message);
		} else {
			new MyAlertDialog(this).builder().setTitle(message)
					.setMsg(hotline)

					.setPositiveButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent()
									.setAction(Intent.ACTION_DIAL);
							in.setData(Uri.parse("tel:" + hotline));
							startActivity(in);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		// Keeps the root view from the base class so findViews can search it, then installs that
		// view as the window content.
		this.view = setBaseContentView(contentLayoutId, ifShow, ifshowBack,
				title, rightStr);
		setContentView(this.view);
	}

	@Override
	protected void init() {

		// An int extra "id" takes priority. Otherwise the order arrives as a serialized
		// OrderMessageBean under "content", and its string id must parse as an int or parseInt
		// throws NumberFormatException.
		if (getIntent().hasExtra("id")) {
			id = getIntent().getIntExtra("id", 0);
		} else {
			bean = (OrderMessageBean) getIntent().getSerializableExtra(
					"content");
			id = Integer.parseInt(bean.id);
		}
	}

	@Override
	protected void findViews() {
		
		// Must run after setContentView has stored view; mylistview is the one widget looked up on
		// the activity itself rather than on view.
		ll_iv = (LinearLayout) view.findViewById(R.id.ll_iv);
		tv_zhaopian = (TextView) view.findViewById(R.id.tv_zhaopian);
		mylistview = (ListView) findViewById(R.id.mylistview);
		tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
		tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
		iv_dropdown_arrow = (ImageView) view
				.findViewById(R.id.iv_dropdown_arrow);
		rl_servertype = (RelativeLayout) view.findViewById(R.id.rl_servertype);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
		tv_userage = (TextView) view.findViewById(R.id.tv_userage);
		tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
		tv_hospital_addresss = (TextView) view
				.findViewById(R.id.tv_hospital_addresss);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		// The confirm button starts with the inactive drawable and the arrival button starts
		// visible, matching a fresh order until reSetData decides.
		bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
		bt_daoda = (Button) view.findViewById(R.id.bt_daoda);
		bt_daoda.setVisibility(View.VISIBLE);
		ll_doc = (LinearLayout) view.findViewById(R.id.ll_doctor);
		tv_title = ((TextView) view.findViewById(R.id.tv_title));
		tv_counttime = (TextView) view.findViewById(R.id.tv_counttime);
		tv_call = (TextView) view.findViewById(R.id.tv_call);
		tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
		tv_doc_title = (TextView) view.findViewById(R.id.tv_doc_title);
		iv_docpic = (ImageView) view.findViewById(R.id.iv_docpic);
		tv_custom_edit = (TextView) view.findViewById(R.id.tv_custom_edit);
		rl_orderNursePeople = (RelativeLayout) view
				.findViewById(R.id.rl_orderNursePeople);
		rl_hospital_addresss = (RelativeLayout) view
				.findViewById(R.id.rl_hospital_addresss);
		lin_orderNurseTime = (LinearLayout) view
				.findViewById(R.id.lin_orderNurseTime);
		lin_serviveSetting = (LinearLayout) view
				.findViewById(R.id.lin_serviveSetting);
		rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
		rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
		rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
		rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
		lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
		lin_contentView = (LinearLayout) view
				.findViewById(R.id.lin_contentView);
		lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
		tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
		tv_pickup_addresss = (TextView) view
				.findViewById(R.id.tv_pickup_addresss);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
		tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
		rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		rl_sign = (RelativeLayout) view.findViewById(R.id.rl_sign);
	}

	@Override
	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
		// The confirm button stays disabled until a loaded order with an out time, or a successful
		// arrival or out-time call, enables it.
		bt_confirm.setEnabled(false);
		bt_daoda.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		tv_serverinfo.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_edit.setOnClickListener(this);
		rl_hospital_addresss.setOnClickListener(this);
		tv_baoxian.setOnClickListener(this);
		rl_servertype.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void loadData() {

	}

	private void getDetails() {
		// The order id travels in the query string. On SUCCESS, Gson parses the data object into
		// orderDataBean and the page is redrawn; otherwise the server message is toasted. A parse
		// error throws before the assignment, so the previous orderDataBean stays in place.
		ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + id, entity2,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						try {
							if (response.get("status").equals("SUCCESS")) {
								LogUtils.e(response.getJSONObject("data").toString());
								orderDataBean = gson.fromJson(response
										.getJSONObject("data").toString(),
										OrderDataBean.class);
								reSetData();
							} else {
								UIUtils.showMyToast("" + response.get("message"));
							}

							Log.e(">>>>>>>>>>>>>>>>", response.toString());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A network failure shows the empty-data view; its button only shows a
						// toast and does not repeat the fetch.
						lin_nodata.setShowView(R.drawable.orderempty,
								"请求失败，请重新请求",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										UIUtils.showMyToast("请求失败");

									}
								});
					}
				});
	}

	private void reSetData() {

		// Does nothing until an order has been parsed. A missing appOrderExt hides both the
		// options list and the photo row.
		if (orderDataBean != null) {
			if (orderDataBean.appOrderExt == null || orderDataBean.appOrderExt.additionalOptionsList == null) {
				mylistview.setVisibility(View.GONE);
			} else {
				// An empty options list keeps whatever visibility the layout gave the list.
				if (orderDataBean.appOrderExt.additionalOptionsList.size() != 0) {
					mylistview.setVisibility(View.VISIBLE);
					mylistview.setAdapter(new AccompanyingsAdapter(this,
							orderDataBean.appOrderExt.additionalOptionsList));
				}
			}
			
			if (orderDataBean.appOrderExt == null || orderDataBean.appOrderExt.prescriptionImgList == null) {
				tv_zhaopian.setVisibility(View.GONE);
				ll_iv.setVisibility(View.GONE);
			} else {
				// Thumbnails are appended to ll_iv here; only onStop clears it.
				if (orderDataBean.appOrderExt.prescriptionImgList.size() != 0) {
					tv_zhaopian.setVisibility(View.VISIBLE);
					ll_iv.setVisibility(View.VISIBLE);
				for (int i = 0; i < orderDataBean.appOrderExt.prescriptionImgList.size(); i++) {
						// Each thumbnail receives its index, which serves as its view id and as
						// the start position for DisplayPicActivity.
						ImageView point = getTextView(orderDataBean.appOrderExt.prescriptionImgList.get(i), i, orderDataBean.appOrderExt.prescriptionImgList);
						ll_iv.addView(point);
				}}
			}
			// Contract status 0 turns the confirm button into the signing entry and hides the
			// separate sign row. Any other status shows the sign row and labels the button from
			// mBeginFlag.
			if(orderDataBean.contract.status == 0){
				bt_confirm.setText("用户签字");
				rl_sign.setVisibility(View.GONE);
			} else {
				rl_sign.setVisibility(View.VISIBLE);
				bt_confirm.setText(mBeginFlag ? "服务开始" : "服务结束");
			}
			if (!TextUtils.isEmpty(orderDataBean.pickupAddress)) {
				tv_hospital_addresss.setText(orderDataBean.pickupAddress);
			}
			// The empty-string test is null-safe and runs first, so both null and "" count as
			// having no out time, which leaves only the arrival button active.
			if ("".equals(orderDataBean.getOutTime())
					|| orderDataBean.getOutTime() == null) {
				bt_daoda.setVisibility(View.VISIBLE);
				bt_confirm.setVisibility(View.GONE);
				bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
				bt_daoda.setEnabled(true);
				bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
				bt_confirm.setEnabled(false);
			} else {// 就是护士点击了到达
				bt_daoda.setVisibility(View.GONE);
				bt_confirm.setVisibility(View.VISIBLE);
				bt_daoda.setBackgroundResource(R.drawable.v1_2_longbtn_round);
				bt_daoda.setEnabled(false);
				bt_confirm.setBackgroundResource(R.drawable.v1_1_longbtn_round);
				bt_confirm.setEnabled(true);
			}
			//备注出现
			if(!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
				rl_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(orderDataBean.getHospitalThirdExt());
			}
			// Order type "1" fills the doctor block with name, age text and portrait; other types
			// leave that block untouched.
			if ("1".equals(orderDataBean.getOrderType())) {
				tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());
				tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
				ImageLoader.getInstance().displayImage(
						orderDataBean.getDoctor().getDoctorPortrait(),
						iv_docpic, ImageloaderOptions.fadein_options);
			}
			tv_ordernum.setText(orderDataBean.getOrderNo());// 订单编号
			// substring(0, 16) keeps the first 16 characters. For a value shaped like yyyy-MM-dd
			// HH:mm:ss, that is the date plus hours and minutes, with ":ss" dropped. A shorter
			// string would throw StringIndexOutOfBoundsException.
			tv_date.setText(orderDataBean.getScheduleTime()
					.substring(0, 16));// 服务时间
			tv_hospital.setText(orderDataBean.getHospital()
					.getHospitalName());// 服务医院
			tv_username.setText(orderDataBean.getPatient()
					.getPatientName());// 患者姓名
			// Only "1" shows the reassignment entry; a successful start hides it again.
			if("1".equals(StringUtils.subStrNull(orderDataBean.getIsReAssign()))){
				tv_right.setVisibility(View.VISIBLE);
			}else{
				tv_right.setVisibility(View.GONE);
			}
			// "1" shows 女 and any other non-empty value shows 男; an empty value leaves the field
			// unchanged.
			if(!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
				if("1".equals(orderDataBean.getPatient().getPatientSex())){
					tv_usersex.setText("女");
				}else{
					tv_usersex.setText("男");
				}
			}
			tv_servertype.setText(orderDataBean.getSetName());
			tv_custom_edit.setText(orderDataBean.userExtInfo);// 自定义备注
			// Only a service named 接送服务 affects the pickup row. An empty extra info hides the row,
			// and its text becomes the pickup address. With several matches the last one's text
			// remains, and with none the row keeps its laid-out visibility.
			if (orderDataBean.getServiceList() == null || orderDataBean.getServiceList().size() == 0) {
				lin_pickup.setVisibility(View.GONE);
			} else {
				int i = orderDataBean.getServiceList().size();
				for (int j = 0; j < i; j++) {
					ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
					if ("接送服务".equals(sb.getName())) {
						if ("".equals(StringUtils.subStrNull(sb.getExtInfo()))) {
							lin_pickup.setVisibility(View.GONE);
						}
						tv_pickup_addresss.setText(sb.getExtInfo());
					}
				}
			}

		}
	}

	/**
	 * 开始服务接口
	 */
	private void beginNurse() {
		// Sends the id read in init as orderId, not the id inside orderDataBean.
		Log.i("开始陪诊", id + "");
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", id);
			entity = new StringEntity(json.toString());
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.BEGIN, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// timestamp is read before status, so a response without it throws
							// JSONException and neither the counter nor the error toast appears.
							timestamp = response.getString("timestamp");
							if (response.getString("status").equals("SUCCESS")) {
								// BeginCount(0) starts the on-page counter and clears mBeginFlag,
								// so the next confirm click offers to end service.
								BeginCount(0);
								tv_right.setVisibility(View.GONE);// 开始后不能改派
							} else {
								UIUtils.showToastSafe((response
										.getString("message")));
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
							// An invalid_token error calls ApiClientHelper.getToken instead of
							// showing a toast. A failure body without an error key makes get throw
							// JSONException, which is only logged.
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
	}

	/**
	 * 结束服务对话框
	 */
	private void showEndNurse() {
		new MyAlertDialog(this).builder().setTitle("确认结束此次服务")
				.setMsg("")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endNurse();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 结束服务接口
	 */
	private void endNurse() {
		// Posts the same orderId body as beginNurse to the end endpoint. Success opens the
		// finished-order page with the id under "contentid" and closes this page; failures are
		// handled as in beginNurse.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", id);
			entity = new StringEntity(json.toString());
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.END, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.get("status").equals("SUCCESS")) {
								Intent intent = new Intent(UIUtils.getContext(),
										OrderFinishDoorActivity.class);
								intent.putExtra("contentid", id);
								UIUtils.startActivity(intent);
								finish();
							} else {
								UIUtils.showToastSafe((response
										.getString("message")));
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
	}

	/**
	 * 停止计时器
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the while loop in BeginCount(String), which sets timeFlag back to true when it runs
		// again.
		timeFlag = false;
		// Clears the photo thumbnails because the next onStart fetches again and reSetData appends
		// them anew.
		ll_iv.removeAllViews();
	}

	private boolean destroyed;

	@Override
	protected void onDestroy() {
		// destroyed keeps BeginCount(int) from scheduling onto the Timer after it is cancelled
		// here; a cancelled java.util.Timer throws IllegalStateException on schedule.
		destroyed = true;
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Number of one-second ticks run by the TimerTask; nothing resets it, so it counts from the
	 * first start in this activity instance.
	 */
	int currentTask = 0;
	/**
	 * A single Timer per activity; its background thread lives until onDestroy cancels it.
	 */
	Timer timer = new Timer();

	/**
	 * 计时器开始，每秒刷新一次已服务时长
	 */
	public void BeginCount(int preT) {
		// A start response can arrive after onDestroy, so the method returns without touching
		// views or the cancelled timer.
		if (destroyed) {
			return;
		}
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");
		// The task runs on the Timer's thread, so it posts to the UI handler before touching the
		// view. The first tick runs at delay 0, so the display shows dealTime(1) at once and
		// dealTime(2) one second later.
		task = new TimerTask() {
			@Override
			public void run() {
				UIUtils.getHandler().post(new Runnable() {
					@Override
					public void run() {
						currentTask++;
						tv_counttime.setText(""
								+ TimerUtils.dealTime(currentTask));
					}
				});
			}
		};
		timer.schedule(task, 0, 1000);
		mBeginFlag = false;
	}

	TimerTask task;

	private boolean timeFlag = true;

	public void BeginCount(final String PreTime) {
		// Derives elapsed seconds from the clock instead of counting ticks, so a restart with the
		// same PreTime shows the true elapsed time. PreTime "0" counts from this call; any other
		// value is parsed by TimerUtils.strToDatemm as the start. Each reading goes to handler as
		// message 0.
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");
		// Seconds since the epoch at the moment of the call, used as the base when PreTime is "0".
		final long firstnowTime = System.currentTimeMillis() / 1000;
		// set back after an onStop, so the clock runs again when the page returns
		timeFlag = true;
		new Thread() {
			public void run() {
				// Sends a message once a second. It stops only when onStop clears timeFlag.
				while (timeFlag) {
					Message msg = handler.obtainMessage();
					final long nowTime = System.currentTimeMillis() / 1000;

					// Example: if the parsed start lies 125 seconds before now, dealTime receives
					// 125; with "0" it receives the seconds since firstnowTime.
					if (!("0".equals(PreTime))) {
						long startTime = TimerUtils
								.dateToLong(TimerUtils.strToDatemm(PreTime))/1000;
						msg.obj = TimerUtils.dealTime(nowTime - startTime);
					} else {
						msg.obj = TimerUtils.dealTime(nowTime - firstnowTime);
					}
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt also ends the loop, just as a cleared timeFlag does.
						break;
					}
				}
			}
		}.start();
		mBeginFlag = false;

	}

	/**
	 * Built on the main thread with the default constructor, so handleMessage runs on that looper
	 * and may safely set the counter text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tv_counttime.setText((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Lists the order's additional options as a name plus 是 or 否: a value of 1 shows 是 and every
	 * other value shows 否.
	 */
	public class AccompanyingsAdapter extends BaseAdapter {

		private ImageLoader imageLoader;
		private Context context;
		public List<OrderDataBean.AdditionalOptions> list;

		public AccompanyingsAdapter(Context context,
				List<OrderDataBean.AdditionalOptions> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the option object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Recycled rows reuse the holder stored as their tag, so the two findViewById calls
			// run once per inflated row.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(context, R.layout.item_orderdtail, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_sure = (TextView) view.findViewById(R.id.tv_sure);
				view.setTag(holder);
			}
			holder.tv_name.setText(list.get(position).name);
			if (list.get(position).value == 1) {
				holder.tv_sure.setText("是");
			} else {
				holder.tv_sure.setText("否");
			}
			return view;
		}

		public class ViewHolder {
			TextView tv_name;
			TextView tv_sure;
			RelativeLayout rl_item;
			RadioButton rb_man;
			RadioButton rb_woman;
		}
	}
	
	public void mengcengDialogOne() {

		// Full-screen two-step guide: the next image hides the first tip and reveals the second
		// tip with a confirm image, which dismisses the dialog.
		final Dialog dialog = new Dialog(
				OrderNonStartDoorActivity.this, R.style.custom_dialog);

		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_null_order_index_nostartone, null);
		final ImageView iv_first_tip = (ImageView) view
				.findViewById(R.id.iv_first_tip);
		final ImageView iv_second_tip = (ImageView) view
				.findViewById(R.id.iv_second_tip);
		final ImageView iv_next = (ImageView) view.findViewById(R.id.iv_next);
		final ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
		iv_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iv_first_tip.setVisibility(View.GONE);
				iv_second_tip.setVisibility(View.VISIBLE);
				iv_next.setVisibility(View.GONE);
				iv_confirm.setVisibility(View.VISIBLE);
			}
		});
		iv_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		dialog.addContentView(view, layoutParams);
		dialog.show();
		// After show, the dialog window is resized to the full width and height reported by the
		// default display.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		lp.height = display.getHeight(); // 设置高度
		dialog.getWindow().setAttributes(lp);
	}
	
	private ImageView getTextView(final String imageUrl, final int position, final ArrayList<String> list) {
		// Builds a 100dp square thumbnail with a 15dp left gap and loads imageUrl with the fade-in
		// options. A click opens the photo viewer at this position, using the list read from
		// orderDataBean at click time rather than the list argument.
		ImageView iv_pic = new ImageView(UIUtils.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = UIUtils.dip2px(100);
		params.width = UIUtils.dip2px(100);
		iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_pic.setId(position);
		params.leftMargin = UIUtils.dip2px(15);
		iv_pic.setLayoutParams(params);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(), DisplayPicActivity.class);
				intent.putStringArrayListExtra("pic", orderDataBean.appOrderExt.prescriptionImgList);
				intent.putExtra("position", position);
				UIUtils.getActivity().startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(imageUrl,iv_pic, ImageloaderOptions.fadein_options);
		return iv_pic;
	}
}
