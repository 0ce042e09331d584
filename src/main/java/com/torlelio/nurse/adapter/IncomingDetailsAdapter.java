/*
 * Row adapter for income entries. HolderAdapter handles counting and binding, and each new row
 * view gets its own IncomingDetailsHolder.
 */
package com.torlelio.nurse.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.IncomingDetailsHolder;

import java.util.List;

/**
 * 收入明细列表适配器
 * @param <T> 列表绑定的数据类型
 */
public class IncomingDetailsAdapter<T> extends HolderAdapter<T> {
	public IncomingDetailsAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		super(mDatas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new IncomingDetailsHolder<T>();
	}
}
