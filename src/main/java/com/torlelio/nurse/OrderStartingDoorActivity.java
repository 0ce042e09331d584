/*
 * Shows the detail page of a door-to-door nursing order that is in progress, and lets the nurse
 * end the service. The order summary in the launching Intent supplies the id. On each onResume a
 * detail request is posted, Gson turns its "data" object into orderDataBean, and reSetData fills
 * the views and starts the service clock. The clock runs on a worker thread that posts
 * elapsed-time text through handler once a second; a generation counter and timeFlag, which onStop
 * clears, decide when a loop ends. Ending the service posts the order id and, on success, opens
 * the finished-order page and closes this one.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean.AdditionalOptions;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ServiceInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门护理服务中的订单详情页
 */
public class OrderStartingDoorActivity extends CustomBaseActivity {
	/** UI **/
	// 基本信息
	public ImageView iv_docpic;
	public LinearLayout ll_iv;
	public TextView tv_ordernum;// 订单编号
	public TextView tv_username;
	public TextView tv_usersex;
	public TextView tv_userage;
	public TextView tv_hospital;// 医院
	public TextView tv_hospital_addresss;// 医院地址
	public TextView tv_date;
	public Button bt_confirm;// 结束服务按钮
	public TextView tv_doc_name;
	public TextView tv_doc_title;
	public LinearLayout ll_doc;
	public TextView tv_title; 
	public TextView tv_counttime;// 护理时间
	private ImageView iv_dropdown_arrow;
	private RelativeLayout rl_hospital;
	private RelativeLayout rl_edit;
	public RelativeLayout rl_hospital_addresss;
	public RelativeLayout rl_servertype;
	public TextView tv_baoxian;
	public TextView tv_call;// 点击拨打电话
	public TextView tv_servertype;
	public TextView tv_zhaopian;// 病例处方
	public TextView tv_custom_edit;// 服务定制

	public NoDataView lin_nodata; // 没数据
	public LinearLayout lin_contentView; // 跟布局
	/** 护理员信息 **/
	public RelativeLayout rl_orderNursePeople;
	/** 护理员信息：服务时间 **/
	public LinearLayout lin_orderNurseTime;
	/** 服务设置 **/
	public LinearLayout lin_serviveSetting;
	/** 护理服务计时 **/
	public RelativeLayout rl_timeclock;
	/** 有没有优惠优惠券 **/
	public RelativeLayout rl_discount;
	/** 接送情况 **/

	public LinearLayout lin_pickup;

	public TextView tv_serverinfo;
	public TextView tv_pickup_addresss;
	public RelativeLayout rl_sign;// 点击查看协议
	private RelativeLayout rl_remark;// 院方备注
	private TextView tv_remark;// 院方备注

	/** 数据 **/
	private OrderMessageBean bean;
	private OrderDetailBean mDetails;
	private OrderDetailBean.patient patientBean;
	private String price;
	/**
	 * Request body for beginNurse and endNurse, rebuilt from bean.id before each post.
	 */
	private StringEntity entity;
	private StringEntity entity2;
	public String timestamp;
	/**
	 * Root returned by setBaseContentView in the setContentView override; findViews looks up
	 * nearly every widget through it, so it must be set before findViews runs.
	 */
	private View view;
	/**
	 * Assigned only when a detail response reports SUCCESS and is null until then, which is why
	 * onClick ignores most taps before the first load.
	 */
	public OrderDataBean orderDataBean;
	public ListView mylistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Goes to the five-argument override below, which builds the page through
		// setBaseContentView and keeps the root in view.
		this.setContentView(R.layout.v1_3_activity_order_nonstart_door, true,
				true, R.string.string_title_orderinfo_starting,
				R.string.string_title_orderinfo_starting_right);
		// init must run before the first onResume, because getDetails reads bean.id; findViews
		// must come before setListeners, since the listeners are attached to the widgets it
		// assigns.
		init();
		findViews();
		setListeners();
		// loadData has an empty body here; the data comes from getDetails in onResume, which runs
		// after onCreate.
		loadData();
	}

	@Override
	public void onClick(View v) {
		// tv_call and tv_serverinfo are tested before the orderDataBean null guard: the first does
		// its own null check and the second needs no order data. Every branch after the guard
		// reads orderDataBean, so those run only once details have loaded.
		int id = v.getId();
		if (R.id.bt_confirm == id) {
			// 1、结束服务
			showEndNurse();

		} else if (R.id.iv_back == id) {
			// 2、返回上一页
			this.finish();
		} else if (R.id.tv_right == id) {
		
		} else if (R.id.tv_call == id) {
			// 4、拨打病人电话
			// orderDataBean 是解析出来的，获取需要拨打的电话号码
			if (orderDataBean == null
					|| "".equals(StringUtils.subStrNull(orderDataBean
							.getPatient().getPatientPhone()))) {
				return;
			} else {
				new MyAlertDialog(OrderStartingDoorActivity.this)
						.builder()
						.setTitle("确定拨打")
						.setMsg(orderDataBean.getPatient().getPatientPhone())
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 跳转到拨打电话界面
								Intent in = new Intent().setAction(Intent.ACTION_DIAL);
								in.setData(Uri.parse("tel:"+ orderDataBean.getPatient().getPatientPhone()));
								startActivity(in);
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}

		}else if(R.id.tv_serverinfo == id){
			//服务说明
			Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
			// The return skips the null guard below, so this page opens even before the order has
			// loaded.
			intent_message.putExtra("serviceshangmen", "serviceshangmen");
			UIUtils.startActivity(intent_message);
			return;
		}else if(orderDataBean == null){
			// 订单详情尚未加载
			return;
		}else if(R.id.rl_sign == id){
			//5、查看协议
			Intent intent = new Intent(OrderStartingDoorActivity.this,ProtocolShowActivity.class);
			// The protocol page receives both the contract id and the order number.
			intent.putExtra("contractId", orderDataBean.contract.id);
			intent.putExtra("orderNo", orderDataBean.getOrderNo());
			startActivity(intent);
		}else if(R.id.rl_hospital == id){
			//6、跳转到医院简介
			if(orderDataBean.getHospital().haveDetails){
				Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
				intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
				UIUtils.startActivity(intent_message);
			}
		} else if (R.id.rl_edit == id) {
			// 7、进入备注页
			Intent intent_message = new Intent(UIUtils.getContext(),NotOrderNoteActivity.class);
			// The note page gets the order's extra info, the channel notes and the order id; the
			// changes show after returning, because onResume reloads the details.
			intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
			intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
			intent_message.putExtra("orderId", orderDataBean.getId());
			UIUtils.startActivity(intent_message);
		} else if(R.id.rl_hospital_addresss == id){
			//8、跳转到位置页面
			Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
			intent_pos.putExtra("longitude", orderDataBean.getHospital().getLongitude());
			intent_pos.putExtra("latitude", orderDataBean.getHospital().getLatitude());
			// Name and address are joined with no separator, so the title reads as one string.
			intent_pos.putExtra("title", orderDataBean.getHospital().getHospitalName()+ orderDataBean.getHospital().getAddress());
			UIUtils.startActivity(intent_pos);
			
		} else if(R.id.tv_baoxian == id){
			//9、保险详情
			Intent intent_pos = new Intent(UIUtils.getActivity(), InformationActivity.class);
			intent_pos.putExtra("baoxian", orderDataBean.pickupAddress);
			UIUtils.startActivity(intent_pos);
			
		} else if(R.id.rl_servertype == id){
			Intent intent_pos = new Intent(UIUtils.getActivity(), ServiceTypeActivity.class);
			intent_pos.putExtra("setid", orderDataBean.setId);
			intent_pos.putExtra("setname", orderDataBean.getSetName());
			UIUtils.startActivity(intent_pos);
		}
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		// The two overloads differ in parameters, so setContentView(view) reaches the platform
		// version rather than recursing; the root is kept because findViews searches it.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
				rightStr);
		setContentView(view);
	}

	/**
	 * 初始化参数
	 */
	@Override
	protected void init() {
		// The OrderMessageBean under "content" must be present: getDetails, endNurse and
		// beginNurse all read bean.id, and endNurse forwards the same bean to the finished page.
		bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
	}

	@Override
	protected void findViews() {
		ll_iv = (LinearLayout) view.findViewById(R.id.ll_iv);
		tv_zhaopian = (TextView) view.findViewById(R.id.tv_zhaopian);
		// Looked up on the activity instead of view; both search the same tree once
		// setContentView(view) has run.
		mylistview = (ListView) findViewById(R.id.mylistview);
		tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
		rl_servertype = (RelativeLayout) view.findViewById(R.id.rl_servertype);
		
		iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
		rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
		rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
		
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

		rl_orderNursePeople = (RelativeLayout) view.findViewById(R.id.rl_orderNursePeople);
		lin_orderNurseTime = (LinearLayout) view.findViewById(R.id.lin_orderNurseTime);
		lin_serviveSetting = (LinearLayout) view.findViewById(R.id.lin_serviveSetting);
		rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
		rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
		lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
		lin_contentView = (LinearLayout) view.findViewById(R.id.lin_contentView);
		lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
		
		tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
		tv_pickup_addresss = (TextView) view.findViewById(R.id.tv_pickup_addresss);
		// tv_right is declared in CustomBaseActivity and is only assigned and colored here.
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
		tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
		
		// Initial label; BeginCount relabels the button when the clock starts.
		bt_confirm.setText("结束服务");
		
		rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
		tv_remark =  (TextView) view.findViewById(R.id.tv_remark);
		tv_custom_edit = (TextView) view.findViewById(R.id.tv_custom_edit);
		rl_hospital_addresss = (RelativeLayout) view.findViewById(R.id.rl_hospital_addresss);
		
		rl_sign = (RelativeLayout) view.findViewById(R.id.rl_sign);
	}

	@Override
	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		tv_serverinfo.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_edit.setOnClickListener(this);
		rl_hospital_addresss.setOnClickListener(this);
		rl_servertype.setOnClickListener(this);
		tv_baoxian.setOnClickListener(this);
		rl_sign.setOnClickListener(this);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the page after returning from the pages opened in
		// onClick, and restarts the clock that onStop halted.
		getDetails();
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void loadData() {
	}

	/**
	 * 订单详情
	 */
	private void getDetails() {
		// The order id goes in the query string, and entity2 is passed as the body.
		ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id,
				entity2, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						try {
							// response.get returns an Object, so equals compares it with the
							// string "SUCCESS"; a missing "status" key throws JSONException, which
							// is caught and only printed.
							if (response.get("status").equals("SUCCESS")) {
								// 成功
								orderDataBean = gson.fromJson(response
										.getJSONObject("data").toString(),
										OrderDataBean.class);

								reSetData();
							} else {

								// A non-SUCCESS status keeps the previous orderDataBean and the
								// views unchanged, and shows the server's message.
								UIUtils.showMyToast(response.get("message") + "");// 失败
							}
							Log.e(">>>>>>>>>>>>>>>>", response.toString());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// On failure the NoDataView appears with a retry action that does nothing,
						// so the next attempt comes only with the next onResume.
						lin_nodata.setShowView(R.drawable.orderempty,
								"请求失败，请重新请求", new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});

					}

				});

	}

	/**
	 * Lists the order's additional options, one row each with its name and a yes or no text;
	 * reSetData builds a new adapter on every load.
	 */
	public class AccompanyingsAdapter extends BaseAdapter {

		private Context context;
		public List<AdditionalOptions> list;
		private ImageLoader imageLoader;

		public AccompanyingsAdapter(Context context,
				List<AdditionalOptions> list) {
			super();
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			// list must be non-null; reSetData creates the adapter only with a non-empty list.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the option; callers that need the option must read
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as a tag, so the child lookups run
			// only for newly inflated rows.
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
			// Only value 1 reads "是"; 0 or any other number shows "否".
			if (list.get(position).value == 1) {
				holder.tv_sure.setText("是");

			} else {
				holder.tv_sure.setText("否");
			}
			return view;

		}

		/**
		 * getView assigns only tv_name and tv_sure; the other fields stay null.
		 */
		public class ViewHolder {
			RelativeLayout rl_item;
			TextView tv_name;
			RadioButton rb_man;
			RadioButton rb_woman;
			TextView tv_sure;
		}

	}

	/**
	 * 刷新界面
	 */
	private void reSetData() {

		if (orderDataBean != null) {
			// 附加服务
			if (orderDataBean.appOrderExt == null
					|| orderDataBean.appOrderExt.additionalOptionsList==null) {
				// Missing appOrderExt or a null list hides the list. An empty list leaves the
				// list's visibility and adapter as they were, whether from the layout or an
				// earlier load.
				mylistview.setVisibility(View.GONE);
			} else if(orderDataBean.appOrderExt.additionalOptionsList.size()==0){
				
			} else{
				mylistview.setVisibility(View.VISIBLE);
				// A fresh adapter per load, so the rows always match the latest response.
				mylistview.setAdapter(new AccompanyingsAdapter(this,
						orderDataBean.appOrderExt.additionalOptionsList));
			}

			// 院前传过来的图片
			if (orderDataBean.appOrderExt == null
					|| orderDataBean.appOrderExt.prescriptionImgList == null) {
				// Same three-way rule as the options list: null hides both the label and the
				// strip, and empty leaves them untouched.
				tv_zhaopian.setVisibility(View.GONE);
				ll_iv.setVisibility(View.GONE);
			} else if(orderDataBean.appOrderExt.prescriptionImgList.size()==0){
				
			}else {
				tv_zhaopian.setVisibility(View.VISIBLE);
				ll_iv.setVisibility(View.VISIBLE);
				// the details reload on every resume: drop the thumbnails of the last load
				ll_iv.removeAllViews();
				// One thumbnail per URL, in list order; each view's id is its index, which the
				// picture viewer later receives as position.
				for (int i = 0; i < orderDataBean.appOrderExt.prescriptionImgList
						.size(); i++) {
					ImageView point = getTextView(
							orderDataBean.appOrderExt.prescriptionImgList
									.get(i), i,
							orderDataBean.appOrderExt.prescriptionImgList);
					ll_iv.addView(point);
				}
			}

			// 签订协议界面
			if(orderDataBean.contract.status==0){
				//还未签约直接隐藏 控件
				rl_sign.setVisibility(View.GONE);
			}else{
				// Status 0 hides the protocol row; any other value shows it.
				rl_sign .setVisibility(View.VISIBLE);
			}
			
			
			// 接送地址
			if (!TextUtils.isEmpty(orderDataBean.pickupAddress)) {
				// A non-empty pickup address replaces the hospital address text; otherwise the row
				// keeps its earlier text.
				tv_hospital_addresss.setText(orderDataBean.pickupAddress);
			}
			
			// 护理计时
			rl_timeclock.setVisibility(View.VISIBLE);
			// Each load starts a new clock loop; the generation check in BeginCount ends the loop
			// from the previous load, so repeated resumes do not stack counting threads.
			BeginCount(StringUtils.subStrNull(orderDataBean.getStartTime()));
			mBeginFlag = false;
			
			
			//第三方备注
			if(!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
				// The remark row is only ever made visible here and is never hidden again.
				rl_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(orderDataBean.getHospitalThirdExt());// 院方备注
			}
			
			tv_ordernum.setText(orderDataBean.getOrderNo());// 订单编号
			// Keeps the first 16 characters of the schedule time; a shorter string makes substring
			// throw StringIndexOutOfBoundsException.
			tv_date.setText(orderDataBean.getScheduleTime().substring(0, 16));// 预约时间
			tv_hospital.setText(orderDataBean.getHospital().getHospitalName());// 医院
			tv_username.setText(orderDataBean.getPatient().getPatientName()); // 患者名字
			if(!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
				// Only "1" shows "女"; any other non-empty value shows "男", and an empty value
				// leaves the text untouched.
				if("1".equals(orderDataBean.getPatient().getPatientSex())){
					tv_usersex.setText("女");
				}else{
					tv_usersex.setText("男");
				} // 患者性别
			}
			tv_servertype.setText(orderDataBean.getSetName());
			tv_custom_edit.setText(orderDataBean.userExtInfo); // 备注
			if((orderDataBean.getServiceList())==null || (orderDataBean.getServiceList().size())==0){
				lin_pickup.setVisibility(View.GONE);
			}else{
				int i = orderDataBean.getServiceList().size();
				for(int j=0;j<i;j++){
					ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
					// Only services named "接送服务" affect the pickup row. An empty extInfo hides it,
					// but the text is set either way; if several entries match, the last one's
					// text wins.
					if("接送服务".equals(sb.getName())){
						if("".equals(StringUtils.subStrNull(sb.getExtInfo()))){
							lin_pickup.setVisibility(View.GONE);
						}
						
						tv_pickup_addresss.setText(sb.getExtInfo());
					}
				}
			}
			
		}
	}

	// 开始陪诊，暂未使用
	private void beginNurse() {
		Log.i("开始陪诊", bean.id);
		JSONObject json = new JSONObject();
		try {
			// The server takes orderId as a number, so the string id is parsed; a non-numeric id
			// is caught and printed.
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
							// timestamp is read before status; if that key is missing, getString
							// throws and neither branch below runs.
							timestamp = response.getString("timestamp");
							if (response.getString("status").equals("SUCCESS")) {
								// Starts the Timer-based clock from zero; that overload does not
								// read its int argument.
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
							// Only an "error" of "invalid_token" leads to
							// ApiClientHelper.getToken, and the request is not sent again here. A
							// null body shows the network toast, while a body without "error"
							// throws JSONException, which is caught, so no toast appears.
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
	 * 点击结束服务的提示
	 */
	private void showEndNurse() {
		// Confirming calls endNurse; cancelling just closes the dialog.
		new MyAlertDialog(OrderStartingDoorActivity.this).builder()
				.setTitle("确认结束此次服务").setMsg("")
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
	 * 结束服务
	 */
	private void endNurse() {
		JSONObject json = new JSONObject();
		try {
			// Same body as beginNurse: {"orderId": n}, with the id parsed to an int.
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
							if (response.get("status").equals("SUCCESS")) {
								Intent intent = new Intent(UIUtils
										.getContext(),
										OrderFinishDoorActivity.class);
								// The finished page gets the same order summary, and finish
								// removes this page so Back does not return to a running service.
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
							// Same token handling as in beginNurse: a matching "invalid_token"
							// calls ApiClientHelper.getToken, and anything else shows the network
							// toast.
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

	@Override
	protected void onStop() {
		super.onStop();
		// The counting thread sees the flag at its next check, within about a second, and exits;
		// onResume reloads the details, and BeginCount sets the flag again.
		timeFlag = false;
	}

	// 标记开始
	private boolean mBeginFlag = true;

	// 时
	private int mCount_hour = 0;
	// 分
	private int mCount_minute = 0;
	// 秒
	private int mCount_second = 0;

	// 进行标记
	private boolean timeFlag = true;
	/**
	 * Raised by each BeginCount(String) call. A loop keeps running only while the value it
	 * captured still equals this one, so only the newest loop survives; volatile makes the new
	 * value visible to the worker threads.
	 */
	private volatile int mCountGeneration = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
	TimerTask task;
	/**
	 * Tick count for the Timer clock; each tick adds one on the main thread.
	 */
	int currentTask = 0;
	/**
	 * One Timer for the whole activity; each BeginCount(int) call schedules another task on it.
	 */
	Timer timer = new Timer();

	/**
	 * 计时
	 */
	public void BeginCount(int preT) {
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");
		 task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so it posts to the main-thread
				// handler before changing currentTask and the text.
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

		// With delay 0 the first tick fires at once and shows dealTime(1); after five ticks
		// dealTime receives 5.
		timer.schedule(task, 0, 1000);
		mBeginFlag = false;
	}

	/**
	 * Counts the elapsed service time on a worker thread. Each pass, once a second, computes nowTime
	 * minus a start time, both in whole seconds, and hands the text to handler for the UI thread. The loop ends
	 * when onStop sets timeFlag to false or a later call starts a newer loop.
	 */
	public void BeginCount(final String PreTime) {
		rl_timeclock.setVisibility(View.VISIBLE);
		tv_counttime.setVisibility(View.VISIBLE);
		bt_confirm.setText("服务结束");
		// Used only when PreTime is "0": the clock then counts from this call, so the pass three
		// seconds later shows dealTime(3).
		final long firstnowTime = System.currentTimeMillis() / 1000;
		// Bumped on the UI thread before the new thread starts, so any older loop sees a mismatch
		// at its next check and exits.
		final int generation = ++mCountGeneration;
		// set back after an onStop, so the clock runs again when the page returns
		timeFlag = true;
		new Thread() {
			public void run() {
				// ui的操作 1、绑定消息队列，2、发送空的消息，3、处理发送的空的消息 4、跟ui界面操作
				while (timeFlag && generation == mCountGeneration) {
					// obtainMessage ties the message to handler, so sendMessage delivers it to the
					// main thread.
					Message msg = handler.obtainMessage();
					long nowTime,startTime;
					nowTime = System.currentTimeMillis() / 1000;
					if(!"0".equals(PreTime)){
						// PreTime is parsed again on every pass. For example, a start time 90
						// seconds before now gives nowTime - startTime = 90, which goes to
						// dealTime; a start time in the future gives a negative count.
						startTime = TimerUtils.dateToLong(TimerUtils.strToDatemm(PreTime)) / 1000;
						msg.obj = TimerUtils.dealTime(nowTime - startTime);
					}else{
						msg.obj = TimerUtils.dealTime(nowTime - firstnowTime);
					}
					
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						// An interrupt ends the loop at once instead of waiting for the next flag
						// check.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			};
		}.start();
		mBeginFlag = false;
	}

	/** 接收计时消息并更新显示 **/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is sent, carrying the text the counting loop built with dealTime. The
			// handler was made with the no-argument constructor while the activity was built on
			// the main thread, so this runs on the main looper and may touch views.
			if (msg.what == 0) {
				tv_counttime.setText((String) msg.obj); // 设置时间
			}
		}
	};

	/**
	 * 获取加载的图片
	 */
	private ImageView getTextView(String s, final int position,
			final ArrayList<String> list) {
		ImageView iv_pic = new ImageView(UIUtils.getContext());
		// -2 is WRAP_CONTENT; both sizes are then overwritten with 100dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.height = UIUtils.dip2px(100);
		params.width = UIUtils.dip2px(100);
		iv_pic.setScaleType(ScaleType.FIT_XY);
		// The id is the thumbnail's index in the list.
		iv_pic.setId(position);
		params.leftMargin = UIUtils.dip2px(15);
		iv_pic.setLayoutParams(params);
		iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(UIUtils.getContext(), DisplayPicActivity.class);
				// Reads orderDataBean's list at tap time, not the list parameter, and sends it
				// with the tapped index so the viewer opens on that picture.
				intent.putStringArrayListExtra("pic",orderDataBean.appOrderExt.prescriptionImgList);
				intent.putExtra("position", position);
				UIUtils.getActivity().startActivity(intent);

			}
		});
		// The image loader fetches s asynchronously into the view with the fade-in options, and
		// the view is returned at once.
		ImageLoader.getInstance().displayImage(s, iv_pic,ImageloaderOptions.fadein_options);
		return iv_pic;
	}
}
