/*
 * HolderAdapter that binds rows with NewsCenterHolder. Taps on each row's lin_newsItem are passed,
 * with the row position, to an optional OnNewsItemClickInterface.
 */
package com.torlelio.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.NewsCenterHolder;
import com.torlelio.nurse.interfac.OnNewsItemClickInterface;

import java.util.List;

/**
 * 消息中心列表适配器
 * @param <T> 列表绑定的数据类型（NewsInfoBean）
 */
public class NewsCenterAdapter<T> extends HolderAdapter<T> {
	private OnNewsItemClickInterface onNewsItemClickInterface;

	public NewsCenterAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		super(mDatas);
	}

	public void setOnNewsItemClickInterface(OnNewsItemClickInterface onNewsItemClickInterface) {
		this.onNewsItemClickInterface = onNewsItemClickInterface;
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new NewsCenterHolder<T>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((NewsCenterHolder<T>) view.getTag()).lin_newsItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while no listener is set or after it is set to null.
				if (onNewsItemClickInterface != null) {
					onNewsItemClickInterface.onNewsItemClickInterface(v, position);
				}
			}
		});
		return view;
	}
}
