/*
 * Base list adapter that hands row views to BaseHolder objects. Subclasses only supply
 * newHolder(), while counting, item lookup and binding happen here. A null mDatas shows as an
 * empty list.
 */
package com.torlelio.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlelio.nurse.hoder.BaseHolder;

import java.util.List;

/**
 * 每一行由一个 BaseHolder 绑定的列表适配器
 * @param <T> 列表绑定的数据类型
 */
public abstract class HolderAdapter<T> extends BaseAdapter {
	/**
	 * Public and read on every call, so replacing or changing it takes effect once
	 * notifyDataSetChanged runs.
	 */
	public List<T> mDatas;

	public HolderAdapter(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	/** 新的一行 */
	protected abstract BaseHolder<T> newHolder();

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
		// New rows get a holder from newHolder(). Recycled rows must carry their holder as their
		// tag, and that holder is rebound to the item at position.
		BaseHolder<T> holder = convertView == null ? newHolder() : (BaseHolder<T>) convertView.getTag();
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}
}
