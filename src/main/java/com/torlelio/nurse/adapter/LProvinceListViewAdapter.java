/*
 * Feeds the province ListView with one item_listview_1 row per CityListBean, showing
 * getCityName(). The row whose position equals selectIndex is drawn highlighted, and setIndex
 * moves that marker. A null list yields zero rows.
 */
package com.torlelio.nurse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.CityListBean;

import java.util.List;

/**
 * 城市选择左列：省份，选中项高亮
 */
public class LProvinceListViewAdapter extends BaseAdapter {
	private List<CityListBean> list;
	private Context context;
	private int selectIndex;

	public LProvinceListViewAdapter(List<CityListBean> list, Context context, int selectIndex) {
		this.list = list;
		this.context = context;
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_1, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textview);
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageview);
		// Both branches set the background, the text colour and the image visibility, because
		// recycled views keep their earlier styling. Without the else, reused rows would keep an
		// old highlight.
		if (position == selectIndex) {
			tv.setBackgroundColor(Color.parseColor("#ffffff"));
			tv.setTextColor(Color.RED);
			iv.setVisibility(View.VISIBLE);
		} else {
			tv.setBackgroundColor(Color.parseColor("#fff9f9"));
			tv.setTextColor(Color.BLACK);
			iv.setVisibility(View.GONE);
		}
		tv.setText(list.get(position).getCityName());
		return convertView;
	}

	public void setIndex(int index) {
		// Only stores the index. The caller must call notifyDataSetChanged for the highlight to
		// move.
		selectIndex = index;
	}
}
