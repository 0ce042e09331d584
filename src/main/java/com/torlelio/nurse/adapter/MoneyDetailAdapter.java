/*
 * HolderAdapter subclass whose rows are bound by a new MoneyDetaiHolder each time a row view is
 * first created.
 */
package com.torlelio.nurse.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.MoneyDetaiHolder;

import java.util.List;

/**
 * 钱包明细列表适配器
 * @param <T> 列表绑定的数据类型
 */
public class MoneyDetailAdapter<T> extends HolderAdapter<T> {
	public MoneyDetailAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		super(mDatas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new MoneyDetaiHolder<T>();
	}
}
