/*
 * Shows the details of an order that has not been taken yet and lets the nurse claim it. onCreate
 * reads an OrderMessageBean from the "content" extra, binds views from the root built by
 * setContentView, routes clicks to this activity and requests the order detail. onResume requests
 * the detail again, so a new screen sends two requests and every later return sends one more. A
 * successful response is parsed into orderDataBean, which reSetData copies into the views and the
 * click handlers read. Claiming posts the order id, and on success a dialog either closes the
 * screen or opens OrderNonStartEscortActivity with the same bean.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	未接单
 *
 */
public class OrderNonGrabEscortActivity extends CustomBaseActivity{

	//用来计时
	private boolean mBeginFlag = true;
	private int mCount_hour = 0;
	private int mCount_minute = 0;
	private int mCount_second =0;
	
	public TextView tv_counttime;
	public Button bt_confirm;
	public TextView tv_call;
	
	public LinearLayout ll_doc;
	public TextView tv_doc_name,tv_doc_title;
	public ImageView iv_docpic;
	
	public String timestamp;
	public RelativeLayout rl_discount;
	public RelativeLayout rl_orderNursePeople;
	public LinearLayout lin_orderNurseTime;
	public LinearLayout lin_serviveSetting;
	public RelativeLayout rl_timeclock;
	public NoDataView lin_nodata;		//无数据时显示
	public LinearLayout lin_contentView;
	public TextView tv_title;
	public ImageView iv_dropdown_arrow;
	public LinearLayout lin_pickup;
	public TextView tv_pickup_addresss;
	
	public TextView tv_ordernum;
	
	private RelativeLayout rl_hospital;
	public RelativeLayout rl_hospital_addresss;
	public TextView tv_hospital_addresss;
	private RelativeLayout rl_edit;
	public TextView tv_date;
	public TextView tv_custom_edit;
	private RelativeLayout rl_custom_edit;

	public RelativeLayout rl_servertype;	//服务类型
	private TextView tv_servertype;			//服务类型

	public TextView tv_username,tv_usersex,tv_userage;
	public TextView tv_hospital;

	public TextView tv_serverinfo;	//服务须知详情
	
	public TextView tv_baoxian;	//投保单
	
	private RelativeLayout rl_remark;		//既往史-备注栏目
	private TextView tv_remark;
	private RelativeLayout rl_receivable;	//应收栏目
	private TextView tv_receivable;			//应收金额
	
	
	/**
	 * Root view returned by setBaseContentView; every lookup in findViews goes through it, so
	 * findViews must run after setContentView.
	 */
	private View view;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Order summary passed in by the caller; its id keys both the detail request and the claim,
	 * and the whole bean is forwarded after a successful claim.
	 */
	private OrderMessageBean bean;
	/**
	 * Null until the first detail response with status SUCCESS; each later successful response
	 * replaces it, and onClick checks it before the branches that read order data.
	 */
	public OrderDataBean orderDataBean;
	private StringEntity entity;
	/**
	 * Request body shared by both network calls: null until receiveOrder first builds the orderId
	 * JSON, after which getDetails sends that same body too.
	 */
	private StringEntity entity2;
	private String price;
	private OrderDetailBean.patient patientBean;
	private OrderDetailBean mDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v1_3_activity_order_nongrab_escort, true, true,R.string.string_title_orderinfo_grab,R.string.string_title_orderinfo_grab_right);
		// The order matters: bean must be read before loadData builds the request URL from its id,
		// and views must be bound before listeners are attached to them.
		init();
		findViews();
		setListeners();
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		// Claim, back, call and service-info are tested before the null check on orderDataBean, so
		// they respond even before details arrive; the call branch checks orderDataBean itself.
		int id = v.getId();
		//点击事件
		if (R.id.bt_confirm == id) {
			//抢单
			receiveOrder();
		} else if(R.id.iv_back == id){
			this.finish();
		}  else if(R.id.tv_call == id){
			//联系患者
			if(orderDataBean == null || "".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))){
				// Nothing happens when no order is loaded or when StringUtils.subStrNull of the
				// patient phone gives an empty string.
				return;
			}
			new MyAlertDialog(this).builder().setTitle("确定拨打")
			.setMsg(orderDataBean.getPatient().getPatientPhone())
			.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent in = new Intent().setAction("android.intent.action.DIAL");     //系统拨打界面
					in.setData(Uri.parse("tel:" + orderDataBean.getPatient().getPatientPhone()));
					startActivity(in);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();

		} else if(R.id.tv_serverinfo == id){
			//服务须知
			Intent intent_message = new Intent(UIUtils.getContext(),InformationActivity.class);
			intent_message.putExtra("servicepeihu", "servicepeihu");
			UIUtils.startActivity(intent_message);
		}
		else if(orderDataBean == null){
			return;
		}
		else if(R.id.rl_hospital == id){
			//医院详情
			Intent intent_message = new Intent(UIUtils.getContext(),HospitalDescriptionActivity.class);
			// These branches are reached only once orderDataBean has been loaded.
			intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
			UIUtils.startActivity(intent_message);
		}else if(R.id.rl_edit == id){
			//备注信息
			Intent intent_message = new Intent(UIUtils.getContext(),NotOrderNoteActivity.class);
			// Both note fields are forwarded as they are, even when one is empty; reSetData shows
			// this row only when at least one of them is non-empty.
			intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
			intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
			intent_message.putExtra("orderId", orderDataBean.getId());
			intent_message.putExtra("bunengdian", "bunengdian");
			UIUtils.startActivity(intent_message);
		}  else if(R.id.rl_hospital_addresss == id){
			//地图
			Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
			intent_pos.putExtra("longitude",orderDataBean.getHospital().getLongitude());
			intent_pos.putExtra("latitude",orderDataBean.getHospital().getLatitude());
			// Name and address are joined with no separator, e.g. name "A" and address "B" give
			// the title "AB".
			intent_pos.putExtra("title",orderDataBean.getHospital().getHospitalName()+orderDataBean.getHospital().getAddress());
			UIUtils.startActivity(intent_pos);
		}  else if(R.id.tv_baoxian == id){
			//投保单
			Intent intent_pos = new Intent(UIUtils.getActivity(), InformationActivity.class);
			intent_pos.putExtra("baoxian",orderDataBean.pickupAddress);
			UIUtils.startActivity(intent_pos);
		}else if(R.id.rl_servertype == id){
			//服务类型
				Intent intent_pos = new Intent(UIUtils.getActivity(), ServiceTypeActivity.class);
				intent_pos.putExtra("setid",orderDataBean.setId);
				intent_pos.putExtra("setname",orderDataBean.getSetName());
				UIUtils.startActivity(intent_pos);
		} 
	}
	
	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,boolean ifshowBack, int title, int rightStr) {
		// Layout building is left to the base class; the returned root is kept so findViews can
		// search it, then installed as the content view.
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack,title, rightStr);
		setContentView(view);
	}

	/**
	 * Reads the serialized order summary; a missing extra leaves bean null, and getDetails then
	 * fails on bean.id, so callers must supply "content".
	 */
	@Override
	protected void init() {
		//此处使用了系列化传值的方法
		bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
	}

	@Override
	protected void findViews() {
		tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
		rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
		rl_servertype = (RelativeLayout) view.findViewById(R.id.rl_servertype);
		rl_hospital_addresss = (RelativeLayout) view.findViewById(R.id.rl_hospital_addresss);
		rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
		iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
		tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
		tv_custom_edit = (TextView) view.findViewById(R.id.tv_custom_edit);
		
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
		// The call-patient link starts hidden, and nothing in this class makes it visible again.
		tv_call.setVisibility(View.GONE);
		tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
		tv_doc_title = (TextView) view.findViewById(R.id.tv_doc_title);
		iv_docpic = (ImageView) view.findViewById(R.id.iv_docpic);
		rl_orderNursePeople = (RelativeLayout) view.findViewById(R.id.rl_orderNursePeople);
		lin_orderNurseTime = (LinearLayout) view.findViewById(R.id.lin_orderNurseTime);
		lin_serviveSetting = (LinearLayout) view.findViewById(R.id.lin_serviveSetting);
		rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
		rl_discount  = (RelativeLayout) view.findViewById(R.id.rl_discount);
		lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
		lin_contentView = (LinearLayout) view.findViewById(R.id.lin_contentView);
		lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
		tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
		tv_pickup_addresss = (TextView) view.findViewById(R.id.tv_pickup_addresss);
		// tv_right is not declared in this class; it is looked up in this layout, tinted, and
		// given this activity as its click listener below.
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
		tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
		//既往史-备注栏目
		rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
		rl_custom_edit = (RelativeLayout) view.findViewById(R.id.rl_custom_edit);
		rl_receivable = (RelativeLayout) view.findViewById(R.id.rl_receivable);
		//既往史-备注栏目
		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);
	}

	/**
	 * Every listener here is this activity, so all taps arrive in onClick and are told apart by
	 * view id.
	 */
	@Override
	protected void setListeners() {
		bt_confirm.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_edit.setOnClickListener(this);
		tv_serverinfo.setOnClickListener(this);
		rl_hospital_addresss.setOnClickListener(this);
		tv_baoxian.setOnClickListener(this);
		rl_servertype.setOnClickListener(this);
	}

	@Override
	protected void release() {
	}

	/**
	 * Runs on every resume, including the first one right after onCreate has already called
	 * loadData.
	 */
	@Override
	protected void onResume(){
		//加载详情的数据
		getDetails();
		super.onResume();
	}

	@Override
	protected void loadData() {
		getDetails();
	}
	/**
	 * 订单详情
	 */
	private void getDetails(){
		// The order id goes in the query string, while entity2 is sent as the body, which stays
		// null until a claim has been attempted.
		ApiHttpClient.postJson(HttpConstants.OrderDetail+"?id="+bean.id, entity2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				try {
					// get throws JSONException if "status" is missing, and the catch below only
					// prints it; any status other than SUCCESS shows the server's message as a
					// toast.
					if (response.get("status").equals("SUCCESS")) {
						//订单详情的bean
						LogUtils.e(response.getJSONObject("data").toString());
					    // Gson maps the data object onto OrderDataBean; malformed data throws
					    // JsonSyntaxException before the assignment, leaving the previous bean and
					    // views unchanged.
					    orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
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
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On a network or HTTP failure the placeholder shows an empty-order image and a
				// retry prompt; tapping it only shows a toast and sends no new request.
				lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//点击事件
						UIUtils.showMyToast("请求失败");
					}
				});
			}
		});
	}
	/**
	 * 获取成功正确的数据以后重新setData()
	 */
	private void reSetData(){
		// Copies the loaded order into the views; the schedule time is cut to its first 16
		// characters, so a value in "yyyy-MM-dd HH:mm:ss" form loses its seconds, and a shorter
		// string throws StringIndexOutOfBoundsException.
		if(orderDataBean!= null){
			// Face-to-face orders show the amount due, e.g. a payAmount of 120 is shown as "120元";
			// any other isF2F value hides the row.
			if ("1".equals(orderDataBean.isF2F)){
				rl_receivable.setVisibility(View.VISIBLE);
				tv_receivable.setText(orderDataBean.getPayAmount()+"元");
			}else {
				rl_receivable.setVisibility(View.GONE);
			}
			
			// The remark row is shown when hospital extra text is present but is never hidden
			// here, so otherwise it keeps its current visibility.
			if(!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
				rl_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(orderDataBean.getHospitalThirdExt());
			}
			
			//orderType为1时显示医生信息
			if("1".equals(orderDataBean.getOrderType())){
				// For orderType "1" the doctor's name, the value of getDoctorAge and the portrait
				// fill the doctor card; ll_doc's visibility is not changed here.
				tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());
				tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
				ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(), iv_docpic, ImageloaderOptions.fadein_options);
			}
			//订单号
			tv_ordernum.setText(orderDataBean.getOrderNo());
			//陪护时间
			tv_date.setText(orderDataBean.getScheduleTime().substring(0,16));
			//陪护医院
			tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
			//是否有订单备注
			if(TextUtils.isEmpty(orderDataBean.orderExtInfo) && TextUtils.isEmpty(orderDataBean.channelNotes)){
				// Hidden only when both the order notes and the channel notes are empty.
				rl_edit.setVisibility(View.GONE);
			}else{
				rl_edit.setVisibility(View.VISIBLE);
			}
			//陪护人姓名
			String nameText = orderDataBean.getPatient().getPatientName();
			// Keeps only the first character and appends "**", e.g. "Alice" becomes "A**"; a null
			// or empty name is set unchanged.
			if(nameText != null && nameText.length()>=1){
				nameText = nameText.substring(0, 1);
				nameText = nameText + "**";
			}
			tv_username.setText(nameText);
			//陪护人性别
			if(!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
				// "1" shows 女 and any other non-empty value shows 男; an empty value leaves the
				// field as it was.
				if("1".equals(orderDataBean.getPatient().getPatientSex())){
					tv_usersex.setText("女");
				}else{
					tv_usersex.setText("男");
				}
			}
			//陪护服务类型
			tv_servertype.setText(orderDataBean.getSetName());
			
			// The user's own note row appears only when userExtInfo has text, and then shows that
			// text.
			if(TextUtils.isEmpty(orderDataBean.userExtInfo)){
				rl_custom_edit.setVisibility(View.GONE);
			}else{
				rl_custom_edit.setVisibility(View.VISIBLE);
				tv_custom_edit.setText(orderDataBean.userExtInfo);
			}
			
			//接送范围
			if(orderDataBean.getServiceList() != null &&orderDataBean.getServiceList().size() != 0){
			// Every service named 接送服务 sets the pickup text, so the last match wins; an empty
			// extInfo hides the row, but the row is never made visible here, and a null or empty
			// list hides it as well.
			int i = orderDataBean.getServiceList().size();
				for(int j = 0 ; j < i; j++){
				ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
					if("接送服务".equals(sb.getName())){
						if("".equals(StringUtils.subStrNull(sb.getExtInfo()))){
							lin_pickup.setVisibility(View.GONE);
						}
						tv_pickup_addresss.setText(sb.getExtInfo());
					}
				}
			}else{
				lin_pickup.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 抢单
	 */
	private void receiveOrder() {
		// Builds {"orderId": id}; if building the entity fails, entity2 keeps its previous value
		// and the claim is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", bean.id);
			entity2 = new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only status SUCCESS opens the success dialog; any other status shows the
					// server's message instead.
					if (response.get("status").equals("SUCCESS")) {
						//抢单成功
						showSuccess();
					} else {
						//抢单失败
						UIUtils.showMyToast(""+response.get("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
				// Transport and HTTP failures get a generic network-failure toast, and the screen
				// stays open for another try.
				super.onFailure(statusCode, headers, throwable, response);
				UIUtils.showToastSafe("网络连接失败");
			}
		});
	}

	private void showSuccess(){
		// The dialog cannot be cancelled, so the user must choose: 继续抢 just closes this screen,
		// and 查看订单 opens OrderNonStartEscortActivity with the same bean under "content" and then
		// closes this one.
		new MyAlertDialog(this).builder()
				.setTitle("您已成功获得订单")
				.setMsg("")
				.setCancelable(false)
				.setPositiveButton("继续抢", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setNegativeButton("查看订单", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UIUtils.getContext(),OrderNonStartEscortActivity.class);
						intent.putExtra("content",bean);
						UIUtils.startActivity(intent);
						finish();
					}
				}).show();
	}
}
