/*
 * Feeds the city ListView with the CityList entries of one province, one item_listview_2 row each,
 * with its textview showing getCnm(). A null list counts as zero rows, and getItem returns the
 * CityList itself. Recycled rows only get their text replaced.
 */
package com.torlelio.nurse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.CityListBean;

import java.util.List;

/**
 * 城市选择右列：所选省份的城市
 */
public class CityListViewAdapter extends BaseAdapter {
	private List<CityListBean.CityList> list;
	private Context context;
	private int selectIndex;

	public CityListViewAdapter(List<CityListBean.CityList> list, Context context, int selectIndex) {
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
			convertView = View.inflate(context, R.layout.item_listview_2, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(list.get(position).getCnm());
		return convertView;
	}

	public void setIndex(int index) {
		selectIndex = index;
	}
}
