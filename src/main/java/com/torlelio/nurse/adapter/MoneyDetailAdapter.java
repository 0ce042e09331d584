package com.torlelio.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.MoneyDetaiHolder;

import java.util.List;

/**
 * 钱包明细列表适配器
 * @param <T> 列表绑定的数据类型
 */
public class MoneyDetailAdapter<T> extends BaseAdapter {
	public List<T> mDatas;
	public PullToRefreshListView mListView;

	public MoneyDetailAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		this.mListView = mListview;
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
		MoneyDetaiHolder<T> holder = convertView == null ? new MoneyDetaiHolder<T>() : (MoneyDetaiHolder<T>) convertView.getTag();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
