/*
 * Works like the income adapter, but each new row view gets an IncomingSurveyHolder. Counting and
 * rebinding come from HolderAdapter.
 */
package com.torlelio.nurse.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.IncomingSurveyHolder;

import java.util.List;

/**
 * 调查端收入明细列表适配器
 * @param <T> 列表绑定的数据类型
 */
public class IncomingSurveyAdapter<T> extends HolderAdapter<T> {
	public IncomingSurveyAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		super(mDatas);
	}

	@Override
	protected BaseHolder<T> newHolder() {
		return new IncomingSurveyHolder<T>();
	}
}
