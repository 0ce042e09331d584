package com.torlelio.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.NewsCenterHolder;
import com.torlelio.nurse.interfac.OnNewsItemClickInterface;

import java.util.List;

/**
 * 消息中心列表适配器
 * @param <T> 列表绑定的数据类型（NewsInfoBean）
 */
public class NewsCenterAdapter<T> extends BaseAdapter {
	public List<T> mDatas;
	public PullToRefreshListView mListView;
	private OnNewsItemClickInterface onNewsItemClickInterface;

	public NewsCenterAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		this.mListView = mListview;
		this.mDatas = mDatas;
	}

	public void setOnNewsItemClickInterface(OnNewsItemClickInterface onNewsItemClickInterface) {
		this.onNewsItemClickInterface = onNewsItemClickInterface;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsCenterHolder<T> holder = convertView == null ? new NewsCenterHolder<T>()
				: (NewsCenterHolder<T>) convertView.getTag();
		holder.setData(mDatas.get(position));
		holder.lin_newsItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onNewsItemClickInterface != null) {
					onNewsItemClickInterface.onNewsItemClickInterface(v, position);
				}
			}
		});
		return holder.getRootView();
	}
}
