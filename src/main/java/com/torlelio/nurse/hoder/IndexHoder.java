/*
 * Binds one order-list row: initView inflates the order item layout and keeps its child views in
 * public fields, and refreshView then fills them from the OrderMessageBean returned by getData().
 * refreshView takes the nurse's position from BaseApplication.lat and lon and the order's service
 * coordinates, and formats the straight-line distance through getDistance. It hides the distance
 * block when a coordinate is empty or gPSIsOPen reports both location providers off. It then
 * writes income, hospital, patient, service name, sex and schedule time, chooses backgrounds and a
 * morning or afternoon label by order type, and shows badges for face-to-face payment, pickup and
 * test flags.
 */
package com.torlelio.nurse.hoder;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

/**
 * Generic over T only to fit BaseHolder; refreshView casts the data to OrderMessageBean, so any
 * other item type fails with a ClassCastException.
 */
public class IndexHoder<T> extends BaseHolder<T> {

	public ImageView iv_item_graybg;
	public TextView tv_username;
	public TextView tv_usersex;
	public TextView tv_userage;
	public ImageView im_test;
	public TextView tv_banner;
	public RelativeLayout rl_banner;
	public OrderMessageBean bean;
	public TextView tv_adress;
	public TextView tv_next;
	public TextView tv_peihudate;
	public TextView tv_type;
	public Button bt_confirm;
	public TextView tv_service_name;
	public ImageView iv_order_pickup;
	public ImageView iv_order_facepay;
	
	/**
	 * Starting service coordinates, replaced by the bean's values when they are non-empty; parsed
	 * with Double.parseDouble, so they must stay numeric strings.
	 */
	private String serviceLatitude = "39.913607";
	private String serviceLongitude = "116.408006";
	private double mLat1;// 用户纬度
	private double mLon1;// 用户经度
	private double mLat2 ;// 服务地点 Latitude
	private double mLon2 ;// 服务地点 Longitude
	
	// 预计收入、距离、抢单布局
	public LinearLayout ll_distance;
	public TextView tv_order_distance;
	public TextView tv_predictable_income;
	public TextView tv_grab;
	public LinearLayout lin_orderItemContent;
	public boolean isShow;
	public ImageView iv_order_yun;
	public View line;
	public ImageView iv_clock;

	@Override
	public void refreshView() {
		// Uses the view fields bound in initView without null checks, so initView must have run on
		// this holder first.
		bean = (OrderMessageBean) getData();

		// An empty latitude leaves serviceLatitude at its previous value, either the starting one
		// or one kept from an earlier call on this holder, so the parse below still gets a number.
		if(!TextUtils.isEmpty(bean.serviceLatitude)){
			serviceLatitude = bean.serviceLatitude;
		}else{
			//如果纬度为空不显示距离
			ll_distance.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(bean.serviceLongitude)){
			serviceLongitude = bean.serviceLongitude;
		}else{
			ll_distance.setVisibility(View.GONE);
		}
		// Only the distance block is hidden when location is off; the user position below is still
		// read and used.
		if(!gPSIsOPen(UIUtils.getActivity())){
			ll_distance.setVisibility(View.GONE);
		}
		mLat1 = BaseApplication.lat;
		mLon1 = BaseApplication.lon;
		// A non-numeric coordinate from the bean makes parseDouble throw NumberFormatException
		// here.
		mLat2 = Double.parseDouble(serviceLatitude);
		mLon2 = Double.parseDouble(serviceLongitude);
		
		// The distance text is set even when ll_distance was hidden above.
		tv_order_distance.setText(getDistance(mLat1, mLon1, mLat2, mLon2));
	
		bt_confirm.setVisibility(View.VISIBLE);
		// Appends the yuan sign to the raw amount, e.g. 35 becomes "35元".
		tv_predictable_income.setText(bean.commissionAmount+"元");
		tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
		tv_username.setText(StringUtils.subStrNull(bean.patientName));
		tv_service_name.setText(bean.setName);
		// 性别
		if ("0".equals(StringUtils.subStrNull(bean.patientSex))) {
			// Only the string "0" gives 男; every other value, including an empty one, gives 女.
			tv_usersex.setText("男");
		} else {
			tv_usersex.setText("女");
		}
		// 处理配护时间
		String scheduleTime = StringUtils.subStrNull(bean.scheduleTime);
		// Only a 19-character value, as in the layout yyyy-MM-dd HH:mm:ss, is shown, cut to its
		// first 16 characters; any other length leaves tv_peihudate unchanged.
		if (!"".equals(scheduleTime) && scheduleTime.length() == 19) {
			tv_peihudate.setText(scheduleTime.substring(0, 16));// 只需要到分钟
		}
		if("1".equals(StringUtils.subStrNull(bean.getIsF2F()))){
			iv_order_facepay.setVisibility(View.VISIBLE);
		}
		// Each branch below tests "N".endsWith(ordertype), which is true when ordertype equals N
		// or is empty, so an empty type takes the first branch; a type matching no branch, such as
		// 1, leaves the backgrounds and tv_type unchanged.
		String ordertype = StringUtils.subStrNull(bean.getOrderType());
		// Order types 0 to 5 use the red style, 6 uses blue, and 7 uses green. Every branch labels
		// the schedule as morning or afternoon, or clears the label when the time has no hour.
		if("0".endsWith(ordertype)){
			tv_service_name.setBackgroundResource(R.drawable.service_name_red);
			iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
			//处理时间
			  if(scheduleTime.length() < 13){
				  tv_type.setText("");
			  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
				  tv_type.setText("上午");
			  }else{
				  tv_type.setText("下午");
			  }
		}else if("2".endsWith(ordertype)){
			tv_service_name.setBackgroundResource(R.drawable.service_name_red);
			iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
			//处理时间
			  if(scheduleTime.length() < 13){
				  tv_type.setText("");
			  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
				  tv_type.setText("上午");
			  }else{
				  tv_type.setText("下午");
			  }
		}else if("3".endsWith(ordertype)){
			tv_service_name.setBackgroundResource(R.drawable.service_name_red);
			iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
			//处理时间
			  if(scheduleTime.length() < 13){
				  tv_type.setText("");
			  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
				  tv_type.setText("上午");
			  }else{
				  tv_type.setText("下午");
			  }
		}else if("4".endsWith(ordertype)){
			tv_service_name.setBackgroundResource(R.drawable.service_name_red);
			iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
			//处理时间
			  if(scheduleTime.length() < 13){
				  tv_type.setText("");
			  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
				  tv_type.setText("上午");
			  }else{
				  tv_type.setText("下午");
			  }
			} else if("5".endsWith(ordertype)){
				tv_service_name.setBackgroundResource(R.drawable.service_name_red);
				iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
			     //处理时间
			    if(scheduleTime.length() < 13){
			    	  tv_type.setText("");
			      }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
			    	  tv_type.setText("上午");
			      }else{
			    	  tv_type.setText("下午");
			      }
			}else if("6".endsWith(ordertype)){
				// Type 6 replaces the hospital name set earlier with the hospital address.
				tv_adress.setText(StringUtils.subStrNull(bean.hospitalAddress));
				tv_service_name.setBackgroundResource(R.drawable.service_name_bule);
				iv_item_graybg.setBackgroundResource(R.drawable.the_door_bule);
				//处理时间
				  if(scheduleTime.length() < 13){
					  tv_type.setText("");
				  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
					  tv_type.setText("上午");
				  }else{
					  tv_type.setText("下午");
				  }
			}else if("7".endsWith(ordertype)){
				tv_service_name.setBackgroundResource(R.drawable.service_name_green);
				iv_item_graybg.setBackgroundResource(R.drawable.escort_iv_bg);
				  if(scheduleTime.length() < 13){
					  tv_type.setText("");
				  }else if(Integer.parseInt(scheduleTime.substring(11, 13))<12){
					  tv_type.setText("上午");
				  }else{
					  tv_type.setText("下午");
				  }
			}
		// The badges below are only ever made visible here, never hidden.
		boolean isPickUp = bean.isPackup();
		if(isPickUp){
			iv_order_pickup.setVisibility(View.VISIBLE);
		}
				String checkTest = StringUtils.subStrNull(bean.checkTest);
				if("true".equals(checkTest)){
					im_test.setVisibility(View.VISIBLE);
				}
	}

	@Override
	public View initView() {
		// Builds the row view once and caches each child view in a field so refreshView can write
		// to them without further lookups.
		View view = UIUtils.inflate(R.layout.v1_4_fragment_order_item);
		lin_orderItemContent = (LinearLayout) view.findViewById(R.id.lin_orderItemContent);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
		tv_userage = (TextView) view.findViewById(R.id.tv_userage);
		im_test = (ImageView) view.findViewById(R.id.im_test);
		tv_banner = (TextView) view.findViewById(R.id.tv_banner);
		rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		tv_adress = (TextView) view.findViewById(R.id.tv_adress);
		tv_peihudate = (TextView) view.findViewById(R.id.tv_peihudate);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		iv_order_pickup = (ImageView) view.findViewById(R.id.iv_order_pickup);
		iv_order_yun = (ImageView) view.findViewById(R.id.iv_order_yun);
		iv_order_facepay = (ImageView) view.findViewById(R.id.iv_order_facepay);
		iv_item_graybg = (ImageView) view.findViewById(R.id.iv_item_graybg);
		tv_service_name = (TextView) view.findViewById(R.id.tv_service_name);
		// 预计收入、距离、抢单布局
		tv_order_distance = (TextView) view.findViewById(R.id.tv_order_distance);
		tv_predictable_income = (TextView) view.findViewById(R.id.tv_predictable_income);
		tv_grab = (TextView) view.findViewById(R.id.tv_grab);
		ll_distance = (LinearLayout) view.findViewById(R.id.ll_distance);
		line = view.findViewById(R.id.line);
		iv_clock = (ImageView) view.findViewById(R.id.iv_clock);
		
		return view;
	}

	/**
	 * 计算两地经纬度之间的距离
	 * 
	 * @param mLat1
	 * @param mLon1
	 * @param mLat2
	 * @param mLon2
	 * @return
	 */
	public String getDistance(Double mLat1, Double mLon1, Double mLat2, Double mLon2) {
		// Takes boxed Doubles, so the primitive coordinates passed by refreshView are autoboxed
		// and then unboxed into LatLng.
		LatLng p1LL = new LatLng(mLat1, mLon1);
		LatLng p2LL = new LatLng(mLat2, mLon2);

		double distanse = DistanceUtil.getDistance(p1LL, p2LL);
		String temp;
		// The result is treated as meters: 856.7 is truncated to "856m", while 2345.0 becomes
		// 2.345 and is formatted as "2.3km".
		if (distanse < 1000) {
			temp = (int) distanse + "m";
		} else {
			// String.format uses the default locale, so the decimal separator can be a comma on
			// some devices.
			temp = String.format("%.1f", distanse / 1000) + "km";
		}
		return temp;
	}

	/***
	 * 判断GPS是否开启，GPS或者网络定位开启一个就认为是开启的
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean gPSIsOPen(Context context) {
		// Static and dependent only on the given Context, which must be able to supply the
		// location service.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider being enabled counts as on, so network location alone is enough to keep
		// the distance shown.
		if (gps || network) {
			return true;
		}
		return false;
	}

}
