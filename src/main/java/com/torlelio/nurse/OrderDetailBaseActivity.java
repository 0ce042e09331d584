/*
 * Provides an abstract base screen for order details that shares one detail layout among its
 * subclasses. onCreate inflates that layout, initview looks up every view into a public field and
 * wires the back and accompany rows, and then the subclass's initdata fills in the data. The order
 * matters: the layout must exist before the lookups, and the fields must be bound before initdata
 * reads them.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.NoDataView;

/**
 * Fields are public so subclasses can write to the views directly; initview assigns each of them,
 * and they are null before onCreate reaches it.
 */
public abstract class OrderDetailBaseActivity extends BaseActivity {
	public ImageView iv_back;
	public TextView tv_ordernum;
	public TextView tv_title;
	public TextView tv_username;
	public TextView tv_usersex;
	public TextView tv_userage;
	public TextView tv_type;
	public TextView tv_hospital;
	public TextView tv_hospital_addresss;
	public TextView tv_date;
	public Button bt_confirm;

	/**
	 * Bound to the view with id ll_doctor, whose name differs from the field's.
	 */
	public LinearLayout ll_doc;
	public TextView tv_counttime;
	public TextView tv_call;
	public TextView tv_makordertime;
	public TextView tv_doc_name;
	public TextView tv_doc_title;
	public TextView tv_right;
	public ImageView iv_docpic;
	public RelativeLayout rl_orderNursePeople;
	public LinearLayout lin_orderNurseTime;
	public RelativeLayout rl_orderFacePay;
	public TextView btn_orderfacepay;
	public TextView tv_orderstatus;
	public LinearLayout lin_moneyinfo;
	public TextView tv_serviveStartTime;
	public TextView tv_serviveEndTime;

	public RelativeLayout rl_discount;
	public TextView tv_ordermoney;
	public TextView tv_orderbeyondmoney;
	public TextView tv_orderCoupon;
	public TextView tv_orderToatalmoney;
	public LinearLayout lin_startTime;
	public LinearLayout lin_endTime;
	public LinearLayout lin_serviveSetting;
	public RelativeLayout rl_timeclock;
	public NoDataView lin_nodata;
	public LinearLayout lin_contentView;
	public LinearLayout lin_cancelContent;
	public TextView tv_cancelordertime;
	public TextView tv_cancelorderwhy;
	public LinearLayout lin_peizhen;
	public LinearLayout lin_pickup;
	public TextView tv_serverinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initview, because findViewById only searches the content view set here;
		// without it every field would be null.
		setContentView(R.layout.v1_0_1_activity_order_detail_base);
		initview();
		// Runs last, so an implementation can rely on all view fields and both click listeners
		// being in place.
		initdata();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_username = (TextView) findViewById(R.id.tv_username);

		tv_usersex = (TextView) findViewById(R.id.tv_usersex);
		tv_userage = (TextView) findViewById(R.id.tv_userage);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_hospital_addresss = (TextView) findViewById(R.id.tv_hospital_addresss);	
		tv_date = (TextView) findViewById(R.id.tv_date);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		ll_doc = (LinearLayout) findViewById(R.id.ll_doctor);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_counttime = (TextView) findViewById(R.id.tv_counttime);
		tv_call = (TextView) findViewById(R.id.tv_call);
		// The field name drops an "e"; the layout id is tv_makeordertime.
		tv_makordertime = (TextView) findViewById(R.id.tv_makeordertime);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
		iv_docpic = (ImageView) findViewById(R.id.iv_docpic);
		btn_orderfacepay = (TextView) findViewById(R.id.btn_orderfacepay);
		tv_orderstatus = (TextView) findViewById(R.id.tv_orderstatus);
		lin_moneyinfo = (LinearLayout) findViewById(R.id.lin_moneyinfo);
		tv_serviveStartTime = (TextView) findViewById(R.id.tv_serviveStartTime);
		tv_serviveEndTime = (TextView) findViewById(R.id.tv_serviveEndTime);
		rl_orderNursePeople = (RelativeLayout) findViewById(R.id.rl_orderNursePeople);
		lin_orderNurseTime = (LinearLayout) findViewById(R.id.lin_orderNurseTime);
		rl_orderFacePay = (RelativeLayout) findViewById(R.id.rl_orderFacePay);
		lin_endTime = (LinearLayout) findViewById(R.id.lin_endTime);
		lin_startTime = (LinearLayout) findViewById(R.id.lin_startTime);
		lin_serviveSetting = (LinearLayout) findViewById(R.id.lin_serviveSetting);
		rl_timeclock = (RelativeLayout) findViewById(R.id.rl_timeclock);
		tv_ordermoney = (TextView) findViewById(R.id.tv_ordermoney);
		tv_orderbeyondmoney = (TextView) findViewById(R.id.tv_orderbeyondmoney);
		tv_orderCoupon = (TextView) findViewById(R.id.tv_orderCoupon);
		tv_orderToatalmoney = (TextView) findViewById(R.id.tv_orderToatalmoney);
		rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);

		lin_nodata = (NoDataView) findViewById(R.id.lin_nodata);
		lin_contentView = (LinearLayout) findViewById(R.id.lin_contentView);
		lin_cancelContent = (LinearLayout) findViewById(R.id.lin_cancelContent);
		tv_cancelordertime = (TextView) findViewById(R.id.tv_cancelordertime);
		tv_cancelorderwhy = (TextView) findViewById(R.id.tv_cancelorderwhy);
		lin_peizhen = (LinearLayout) findViewById(R.id.lin_peizhen);
		lin_pickup = (LinearLayout) findViewById(R.id.lin_pickup);
		tv_serverinfo = (TextView) findViewById(R.id.tv_serverinfo);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The right-hand text gets the color_fa6262 resource here, so every subclass shows it the
		// same way.
		tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
		// The back arrow only finishes this activity; it passes no result to the caller.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lin_peizhen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built from UIUtils.getContext() but is launched through this
				// activity's own startActivity, so the new screen joins this activity's task.
				Intent intent = new Intent(UIUtils.getContext(), AccompanyActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Called once from onCreate after initview. Implementations load the order and populate the
	 * public view fields; onCreate does not call it again.
	 */
	public abstract void initdata();


}
