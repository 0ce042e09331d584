/*
 * Binds grab-order summaries (SurveyGrabBean.List) to item_grab rows, showing name, deadline,
 * price, address, service area and, when a location is available, the distance from the device to
 * the service point. Rows reuse a ViewHolder kept in the view's tag. Distance combines the device
 * position in BaseApplication.lat/lon with the entry's coordinates through getDistance, which uses
 * Baidu's DistanceUtil. It is shown only when gPSIsOPen reports a provider on and both coordinates
 * are nonzero. Tapping the address area opens PositionSurveyActivity with that entry's coordinates
 * and address.
 */
package com.torlelio.nurse.survey.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.survey.PositionSurveyActivity;
import com.torlelio.nurse.survey.bean.SurveyGrabBean;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GrabAdapter extends BaseAdapter {

	private Context context;
	public List<SurveyGrabBean.List> list = new ArrayList<>();
	/**
	 * mLat1/mLon1 take the device position and mLat2/mLon2 the service point of the row being
	 * bound. They are overwritten on each bind that shows a distance and read only within that
	 * same getView call.
	 */
	private double mLat1;
	private double mLon1;
	private double mLat2;
	private double mLon2;
	/**
	 * These starting values are replaced by the coordinates of each row whose distance is shown.
	 */
	private double serviceLatitude = 39.913607;// 服务地点纬度
	private double serviceLongitude = 116.408006;// 服务地点经度

	public GrabAdapter(Context context, List<SurveyGrabBean.List> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null) {
			convertView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_grab, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_grab_name = (TextView) convertView
					.findViewById(R.id.tv_grab_name);
			viewHolder.tv_grab_see = (TextView) convertView
					.findViewById(R.id.tv_grab_see);
			viewHolder.tv_grab_time = (TextView) convertView
					.findViewById(R.id.tv_grab_time);
			viewHolder.tv_grab_price = (TextView) convertView
					.findViewById(R.id.tv_grab_price);
			viewHolder.tv_grab_position = (TextView) convertView
					.findViewById(R.id.tv_grab_position);
			viewHolder.tv_grab_city = (TextView) convertView
					.findViewById(R.id.tv_grab_city);
			viewHolder.tv_grab_distance = (TextView) convertView
					.findViewById(R.id.tv_grab_distance);
			viewHolder.iv_time = (ImageView) convertView
					.findViewById(R.id.iv_time);
			viewHolder.iv_position = (ImageView) convertView
					.findViewById(R.id.iv_position);
			viewHolder.iv_line = (ImageView) convertView
					.findViewById(R.id.iv_line);
			viewHolder.rl_position = (RelativeLayout) convertView
					.findViewById(R.id.rl_position);
			convertView.setTag(viewHolder);
		}
		//城市
		if (TextUtils.isEmpty(list.get(position).serviceArea)) {
			viewHolder.tv_grab_city.setVisibility(View.GONE);
		}else {
			viewHolder.tv_grab_city.setVisibility(View.VISIBLE);
			viewHolder.tv_grab_city.setText(list.get(position).serviceArea);
		}
		//距离
		if (!gPSIsOPen(UIUtils.getActivity())
				|| list.get(position).serviceLatitude == 0
				|| list.get(position).serviceLongitude == 0) {
			viewHolder.tv_grab_distance.setVisibility(View.GONE);
		} else {
			viewHolder.tv_grab_distance.setVisibility(View.VISIBLE);
			mLat1 = BaseApplication.lat;// 纬度
			mLon1 = BaseApplication.lon;// 经度
			serviceLatitude = list.get(position).serviceLatitude;// 服务地点纬度
			mLat2 = serviceLatitude;
			serviceLongitude = list.get(position).serviceLongitude;// 服务地点经度
			mLon2 = serviceLongitude;

			viewHolder.tv_grab_distance.setText(getDistance(mLat1, mLon1, mLat2, mLon2));
		}
		//线
		if (!gPSIsOPen(UIUtils.getActivity())
				|| list.get(position).serviceLatitude == 0
				|| list.get(position).serviceLongitude == 0
				|| TextUtils.isEmpty(list.get(position).serviceArea)) {
			viewHolder.iv_line.setVisibility(View.GONE);
		} else {
			viewHolder.iv_line.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_grab_name.setText(list.get(position).productName);
		viewHolder.tv_grab_time.setText(list.get(position).deadlineTimeDesc);
		viewHolder.tv_grab_price.setText(list.get(position).productPrice + "元");
		
		viewHolder.tv_grab_position
				.setText(list.get(position).serviceAddress);
		// A new listener replaces any one a recycled row had. The final position is captured, so
		// the tap reads the entry at that index when it happens. Coordinates travel as strings,
		// e.g. 39.913607 becomes "39.913607", so the receiving activity must parse them.
		viewHolder.rl_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getActivity(),
						PositionSurveyActivity.class);
				intent.putExtra("latitude", ""
						+ list.get(position).serviceLatitude);
				intent.putExtra("longitude", ""
						+ list.get(position).serviceLongitude);
				intent.putExtra("title", list.get(position).serviceAddress);
				UIUtils.getActivity().startActivity(intent);

			}
		});

		return convertView;
	}

	// 计算两个经纬度之间的距离
	public String getDistance(Double mLat1, Double mLon1, Double mLat2,
			Double mLon2) {
		// Below 1000 meters the cast truncates to whole meters, e.g. 999.7 gives "999m". From 1000
		// up the value is divided by 1000 and rounded to one decimal, e.g. 1534 gives "1.5km".
		LatLng p1LL = new LatLng(mLat1, mLon1);
		LatLng p2LL = new LatLng(mLat2, mLon2);
		double distanse = DistanceUtil.getDistance(p1LL, p2LL);
		String temp;
		if (distanse < 1000) {
			temp = (int) distanse + "m";
		} else {
			temp = String.format("%.1f", distanse / 1000) + "km";
		}
		return temp;
	}

	/**
	 * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean gPSIsOPen(Context context) {
		// Provider states are read fresh on each call, so distance and line visibility follow the
		// user's location settings from one bind to the next.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置（AGPS）
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * Caches one item_grab row's child views, filled once when the row is inflated.
	 */
	public class ViewHolder {
		TextView tv_grab_name;
		TextView tv_grab_time;
		TextView tv_grab_price;
		TextView tv_grab_position;
		TextView tv_grab_distance;
		TextView tv_grab_city;
		TextView tv_grab_see;
		ImageView iv_time;
		ImageView iv_position;
		ImageView iv_line;
		RelativeLayout rl_position;
	}

}
