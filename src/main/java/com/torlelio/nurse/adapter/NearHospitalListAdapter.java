package com.torlelio.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.hoder.NearHospitalListHolder;

import java.util.List;

/**
 * 附近医院列表适配器
 */
public class NearHospitalListAdapter extends BaseAdapter {
	public List<IndexListItemBean.Content> mDatas;
	public ListView mListView;

	public NearHospitalListAdapter(ListView mListView, List<IndexListItemBean.Content> mDatas) {
		this.mListView = mListView;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearHospitalListHolder<IndexListItemBean.Content> holder = convertView == null ? new NearHospitalListHolder<IndexListItemBean.Content>()
				: (NearHospitalListHolder<IndexListItemBean.Content>) convertView.getTag();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
