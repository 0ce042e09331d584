/*
 * Binds order summaries (SurveyGrabBean.List) to item_order_grab rows, filling in name, deadline,
 * price with a yuan suffix, service address and order status text. Each inflated row stores a
 * ViewHolder in its tag, so recycled rows skip the findViewById lookups and are simply rebound.
 * The list is kept by reference and read directly by getCount and getView. It must therefore be
 * non-null, and changes to it need notifyDataSetChanged.
 */
package com.torlelio.nurse.survey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.R;
import com.torlelio.nurse.survey.bean.SurveyGrabBean;

import java.util.List;

public class OrderGrabAdapter extends BaseAdapter {

	private Context context;
	public List<SurveyGrabBean.List> list;
	private ImageLoader imageLoader;

	public OrderGrabAdapter(Context context, List<SurveyGrabBean.List> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A non-null convertView was inflated here earlier and already holds its ViewHolder as
		// tag.
		if (convertView != null) {
			convertView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.item_order_grab, null);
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

			convertView.setTag(viewHolder);
		}
		
		// Every bound field is overwritten on each call, so a recycled row never keeps the
		// previous entry's text.
		viewHolder.tv_grab_name.setText(list.get(position).productName);
		viewHolder.tv_grab_time.setText(list.get(position).deadlineTimeDesc);
		viewHolder.tv_grab_price.setText(list.get(position).productPrice + "元");
		
		viewHolder.tv_grab_position
				.setText(list.get(position).serviceAddress);
		viewHolder.tv_grab_see.setText(list.get(position).orderStatusDesc);
		

		return convertView;
	}

	/**
	 * Caches one item_order_grab row's child views, filled once at inflation.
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
	}

}
