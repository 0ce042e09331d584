/*
 * Adapter for a grid of entry tiles. Each FindHospitalBean becomes one item_find_study view whose
 * tv_find_name shows the bean's name. A null list yields no tiles.
 */
package com.torlelio.nurse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.FindHospitalBean;

import java.util.List;

/**
 * 发现页入口网格（学习培训、考试管理…）
 */
public class FindStudyAdapter extends BaseAdapter {
	private Context context;
	private List<FindHospitalBean> list;

	public FindStudyAdapter(Context context, List<FindHospitalBean> list) {
		this.context = context;
		this.list = list;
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
			// Inflated with no parent. On reuse only the name text is reset.
			convertView = View.inflate(context, R.layout.item_find_study, null);
		}
		((TextView) convertView.findViewById(R.id.tv_find_name)).setText(list.get(position).name);
		return convertView;
	}
}
