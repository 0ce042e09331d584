/*
 * Shows the detail screen for an order whose service is already under way, runs a live
 * elapsed-time clock and lets the user end the service. onCreate builds the layout and reads the
 * order passed as the "content" extra; each onResume posts an order-detail request, and a
 * successful reply fills the views through reSetData, which also starts the clock. The clock is a
 * background thread that posts text to the handler field once a second. It stops on onStop or when
 * a newer clock thread starts. Ending the service confirms in a dialog, posts END and opens the
 * finish screen.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详情已开始界面
 * 
 */
public class OrderStartingActivity extends CustomBaseActivity {

	private boolean mBeginFlag = true;
	private int mCount_hour = 0;
	private int mCount_minute = 0;
	private int mCount_second = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Seconds counted by the Timer-based clock; each tick of the task from BeginCount(int) adds
	 * one.
	 */
	int currentTask = 0;
	/**
	 * One Timer for the activity; each BeginCount(int) call schedules another repeating task on
	 * it.
	 */
	Timer timer = new Timer();
	TimerTask task;
	private boolean timeFlag = true;// 计时线程控制
	/**
	 * Clock thread id: each BeginCount(String) call increments it, and a running thread exits once
	 * its captured value no longer matches, so only the newest thread updates the clock.
	 */
	private volatile int mCountGeneration = 0;
	/**
	 * Order passed in by the caller as the "content" extra; getDetails, beginNurse and endNurse
	 * all read its id, so the screen needs this extra.
	 */
	private OrderMessageBean bean;
	// 订单详情新字段
	private OrderDetailBean mDetails;
	private OrderDetailBean.patient patientBean;
	/**
	 * Request body shared by beginNurse and endNurse; each rebuilds it before posting.
	 */
	private StringEntity entity;
	private StringEntity entity2;
	private String price;
	private View view;
	/**
	 * Server timestamp from the last successful begin request.
	 */
	public String timestamp;
	public TextView tv_title, tv_username, tv_hospital, tv_date, tv_usersex,
			tv_userage, tv_counttime, tv_servertype, tv_ordernum,
			tv_call, tv_doc_name, tv_doc_title,tv_serverinfo,
			tv_pickup_addresss,tv_guahao,tv_hospital_addresss,tv_yonghubeizhu;
	public RelativeLayout rl_discount, rl_timeclock,rl_orderNursePeople;
	private RelativeLayout rl_guahao,rl_hospital,rl_edit
			,rl_remark,rl_receivable,rl_yonghubeizhu;
	public Button bt_confirm;
	public ImageView iv_docpic;
	private ImageView iv_dropdown_arrow;
	public LinearLayout ll_doc, lin_orderNurseTime,lin_serviveSetting,lin_pickup,lin_contentView;
	public NoDataView lin_nodata;
	/**
	 * Order details from the latest successful detail request; null until the first one arrives,
	 * which is why several click branches return early.
	 */
	public OrderDataBean orderDataBean;
	private TextView tv_remark, tv_receivable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViews, because it stores the root view that findViews searches.
		setContentView(R.layout.v1_3_activity_order_nonstart, true, true,
				R.string.string_title_orderinfo_starting,
				R.string.string_title_orderinfo_starting_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

	/**
	 * Dispatches clicks from the views registered in setListeners by their id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.bt_confirm == id) {
			showEndNurse();

		} else if (R.id.iv_back == id) {
			finish();
		} else if (R.id.tv_right == id) {

		} else if (R.id.tv_call == id) {// 联系用户
			// Acts only after details have loaded and the patient phone is non-empty after
			// StringUtils.subStrNull.
			if (orderDataBean != null&&!"".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
				new MyAlertDialog(OrderStartingActivity.this)
				.builder()
				.setTitle("确定拨打").setMsg(orderDataBean.getPatient().getPatientPhone())
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user.
						Intent in = new Intent().setAction(Intent.ACTION_DIAL);
						in.setData(Uri
								.parse("tel:" + orderDataBean.getPatient().getPatientPhone()));
						startActivity(in);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		} else if (R.id.tv_serverinfo == id) {
			Intent intent_message = new Intent(UIUtils.getContext(),InformationActivity.class);
			intent_message.putExtra("serviceInfo","serviceInfo");
			UIUtils.startActivity(intent_message);
		}else if (R.id.rl_hospital == id) {//医院描述
			Intent intent_message = new Intent(UIUtils.getContext(),HospitalDescriptionActivity.class);
			// Does nothing until details have loaded; orderDataBean is null until the first successful
			// detail request.
			if (orderDataBean == null) {
				return;
			}
			intent_message.putExtra("id",orderDataBean.getHospital().getHospitalId());
			UIUtils.startActivity(intent_message);
		}else if (R.id.rl_edit == id) {//订单备注
			if (orderDataBean == null) {
				return;
			}
			Intent intent_message = new Intent(UIUtils.getContext(),NotOrderNoteActivity.class);
			// Passes both note fields and the order id, so the note screen can show and save notes
			// for this order.
			intent_message.putExtra("orderExtInfo",orderDataBean.orderExtInfo);
			intent_message.putExtra("channelNotes",orderDataBean.channelNotes);
			intent_message.putExtra("orderId",orderDataBean.getId());
			UIUtils.startActivity(intent_message);
		}
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		// Keeps the root view in the view field so that later lookups can use it.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
				rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		// Reads the order handed over by the launching screen, before any request is made.
		bean = (OrderMessageBean) this.getIntent().getSerializableExtra(
				"content");
	}

	@Override
	protected void findViews() {
		tv_guahao=(TextView)view.findViewById(R.id.tv_guahao);
		tv_yonghubeizhu=(TextView)view.findViewById(R.id.tv_yonghubeizhu);
		rl_yonghubeizhu=(RelativeLayout)view.findViewById(R.id.rl_yonghubeizhu);
		rl_guahao=(RelativeLayout)view.findViewById(R.id.rl_guahao);
		iv_dropdown_arrow=(ImageView)view.findViewById(R.id.iv_dropdown_arrow);
		rl_hospital=(RelativeLayout)view.findViewById(R.id.rl_hospital);
		rl_edit=(RelativeLayout)view.findViewById(R.id.rl_edit);
		tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
		tv_userage = (TextView) view.findViewById(R.id.tv_userage);

		tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
		tv_hospital_addresss = (TextView) view.findViewById(R.id.tv_hospital_addresss);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

		ll_doc = (LinearLayout) view.findViewById(R.id.ll_doctor);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_counttime = (TextView) view.findViewById(R.id.tv_counttime);
		tv_call = (TextView) view.findViewById(R.id.tv_call);
		tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
		tv_doc_title = (TextView) view.findViewById(R.id.tv_doc_title);
		iv_docpic = (ImageView) view.findViewById(R.id.iv_docpic);
		rl_orderNursePeople = (RelativeLayout) view
				.findViewById(R.id.rl_orderNursePeople);
		lin_orderNurseTime = (LinearLayout) view
				.findViewById(R.id.lin_orderNurseTime);
		lin_serviveSetting = (LinearLayout) view
				.findViewById(R.id.lin_serviveSetting);
		rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
		rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
		lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
		lin_contentView = (LinearLayout) view.findViewById(R.id.lin_contentView);
		lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
		tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
		tv_pickup_addresss = (TextView) view.findViewById(R.id.tv_pickup_addresss);

		// tv_right comes from the base class; it gets a red color and the click listener, but its
		// click branch does nothing.
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));

		tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
		bt_confirm.setText("结束服务");
		
		rl_remark =(RelativeLayout)view.findViewById(R.id.rl_remark);
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		
		tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);
		rl_receivable = (RelativeLayout) view.findViewById(R.id.rl_receivable);

	}

	@Override
	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		tv_serverinfo.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_edit.setOnClickListener(this);
	}

	@Override
	protected void release() {

	}

	/**
	 * Details are fetched on every resume, not only on create, so the screen and the clock refresh
	 * after returning from another activity.
	 */
	@Override
	protected void onResume() {
		getDetails();
		super.onResume();
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Posts the order id as a query parameter. On success, reSetData fills the views from the
	 * reply. A failure reply shows the no-data view instead.
	 */
	private void getDetails() {
		// 取详情
		ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id,
				entity2, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						try {
							// Only a "SUCCESS" status carries a usable "data" object. Any other
							// status shows the server's message as a toast.
							if (response.get("status").equals("SUCCESS")) {
								orderDataBean = gson.fromJson(
										response.getJSONObject("data")
												.toString(),
										OrderDataBean.class);
								reSetData();
							} else {
								UIUtils.showMyToast(""+response.get("message"));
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
						lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求",new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				});
		
	}

	/**
	 * Copies orderDataBean into the views and starts the clock from the order's start time.
	 * Because each successful detail reply calls it, it both shows and hides rows, so values from
	 * an earlier reply do not stay visible.
	 */
	private void reSetData() {
		if(orderDataBean!=null){
			// "1" marks a face-to-face order, and only these orders show the amount to collect,
			// such as "120元" for a pay amount of 120.
			if ("1".equals(orderDataBean.isF2F)) {
				rl_receivable.setVisibility(View.VISIBLE);
				tv_receivable.setText(orderDataBean.getPayAmount()+"元");
				
			}else {
				rl_receivable.setVisibility(View.GONE);
			}
			rl_timeclock.setVisibility(View.VISIBLE);
			// Passes the start time through StringUtils.subStrNull. A start time of "0" makes the
			// clock count from now instead of from the order's start.
			BeginCount(StringUtils.subStrNull(orderDataBean.getStartTime()));
			mBeginFlag=false;
			if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
				rl_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(orderDataBean.getHospitalThirdExt());
			}
			tv_ordernum.setText(orderDataBean.getOrderNo());
			// Keeps the first 16 characters, so a value in yyyy-MM-dd HH:mm:ss form loses its
			// seconds. A shorter string throws StringIndexOutOfBoundsException.
			tv_date.setText(orderDataBean.getScheduleTime().substring(0,16));
			tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
			if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())) {
				tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
			}
			else {
				tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
			}
			tv_username.setText(orderDataBean.getPatient().getPatientName());
			// Sex code "1" shows 女 and any other non-empty code shows 男. An empty code leaves the
			// field as it was.
			if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())) {
				if ("1".equals(orderDataBean.getPatient().getPatientSex())) {
					tv_usersex.setText("女");
				}else {
					tv_usersex.setText("男");
				}
			}
			// With no services, the pickup row is hidden. Otherwise only a service named 接送服务
			// affects it, and an empty extra-info value hides it.
			tv_servertype.setText(orderDataBean.getSetName());if (orderDataBean.getServiceList()!=null&&orderDataBean.getServiceList().size()!=0)  {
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
			}else {
				lin_pickup.setVisibility(View.GONE);
			}
			//挂号信息
			if (orderDataBean.appOrderExt!=null&&orderDataBean.appOrderExt.hospitalRegistration!=null) {//不为空
				rl_guahao.setVisibility(View.VISIBLE);
				// hospitalRegistration is compared after unboxing, so 1 shows 是 and any other
				// non-null value shows 否.
				if (orderDataBean.appOrderExt.hospitalRegistration==1) {
					tv_guahao.setText("是");
				}else {
					tv_guahao.setText("否");
				}
			}else {//为空 不显示这一条
				rl_guahao.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(orderDataBean.userExtInfo)) {
				rl_yonghubeizhu.setVisibility(View.GONE);
			} else {
				rl_yonghubeizhu.setVisibility(View.VISIBLE);
				tv_yonghubeizhu.setText(orderDataBean.userExtInfo);
			}
		}
	}

	/**
	 * Posts the order id to BEGIN. On success it starts the Timer clock from zero.
	 */
	private void beginNurse() {
		Log.i("开始陪诊", bean.id);
		JSONObject json = new JSONObject();
		try {
			// The id is sent as a JSON number, so bean.id must be numeric text; for example, "42"
			// gives {"orderId":42}.
			json.put("orderId", Integer.parseInt(bean.id));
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
							// The timestamp is read before the status check, so it is stored even
							// when the status is not SUCCESS.
							timestamp = response.getString("timestamp");
							if (response.getString("status").equals("SUCCESS")) {
								BeginCount(0);
							} else {
								UIUtils.showToastSafe(response
										.getString("message"));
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
							// An "invalid_token" error asks ApiClientHelper for a new token
							// without retrying the request. A null body or any other error shows a
							// network toast.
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
	 * Asks for confirmation first, so ending the service takes two taps. Cancel does nothing.
	 */
	private void showEndNurse() {
		new MyAlertDialog(this).builder().setTitle("确认结束此次服务").setMsg("")
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						endNurse();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Posts the order id to END. On success it opens OrderFinishActivity with the same order bean
	 * and finishes, so Back does not return to this screen.
	 */
	private void endNurse() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", Integer.parseInt(bean.id));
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
							// Any status other than SUCCESS leaves the user here and shows the
							// server's message.
							if (response.get("status").equals("SUCCESS")) {
								Intent intent = new Intent(
										UIUtils.getContext(),
										OrderFinishActivity.class);
								intent.putExtra("content", bean);
								UIUtils.startActivity(intent);
								finish();
							} else {
								UIUtils.showToastSafe(response
										.getString("message"));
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
	 * Receives elapsed-time text from the clock thread. Views may only be changed on the thread
	 * that owns them, so the thread sends a message instead of setting the text itself. Created
	 * with no looper argument, it runs on the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				tv_counttime.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Makes the clock thread leave its loop at its next check; the next successful detail load
		// sets the flag again.
		timeFlag = false;
	}

	// 任务触发
	public void BeginCount(int preT) {
		// Shows the clock and relabels the button, then counts up from zero once a second,
		// ignoring any earlier time.
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");

		// The Timer thread only posts to UIUtils.getHandler(), so the counter update and the text
		// change run on that handler's thread.
		task = new TimerTask() {
			@Override
			public void run() {
				UIUtils.getHandler().post(new Runnable() {

					@Override
					public void run() {
						currentTask++;
						tv_counttime.setText(TimerUtils.dealTime(currentTask) + "");
					}
				});
			}
		};
		// First tick without delay, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
		mBeginFlag = false;
	}

	// 服务端返回了时间
	public void BeginCount(String PreTime) {
		// Starts a new clock thread. The older thread sees mCountGeneration change and exits, so
		// repeated calls from onResume leave one clock running.
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");
		final String preTime2 = PreTime;
		// Fixed moment used as the zero point when no start time was given.
		long firstnowTime = System.currentTimeMillis()/1000;
		// Captured by the new thread; the increment also retires every older thread.
		final int generation = ++mCountGeneration;
		// set back after an onStop, so the clock runs again when the screen returns
		timeFlag = true;
		new Thread() {
			public void run() {
				
				// The loop runs until onStop clears timeFlag or a later call to this method starts a
				// newer thread, posting a new elapsed-time text once a second.
				while (timeFlag && generation == mCountGeneration) {
					Message msg = handler.obtainMessage();
					// Elapsed time is recomputed from the system clock each loop, so sleep drift
					// does not add up.
					long nowTime = System.currentTimeMillis()/1000; 
					// With a real start time, elapsed seconds are now minus start; for example, a
					// start of 09:00:00 and a current time of 09:05:30 give 330 seconds.
					if (!"0".equals(preTime2)) {
						long startTime = TimerUtils.dateToLong(TimerUtils.strToDatemm(preTime2))/1000;
						msg.obj = TimerUtils.dealTime((nowTime - startTime));
					}
					 else {
						 // "0" means no start time, so the clock counts from the moment this
						 // method was called.
						 msg.obj = TimerUtils.dealTime((nowTime - firstnowTime));
					}
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the thread instead of looping again.
						break;
					}
				}
			};
		}.start();
		mBeginFlag = false;
	}

}
