/*
 * Base for list-row holders: the view is built once at construction, and each setData call rebinds
 * it through refreshView.
 */
package com.torlelio.nurse.hoder;

import android.view.View;

public abstract class BaseHolder<T> {

	public T mData;

	private View view;

	public BaseHolder() {
		// initView runs before subclass constructors, so subclass fields it assigns must not have
		// initializers.
		view = initView();
		view.setTag(this);
	}

	/**
	 * 刷新界面
	 */
	public void setData(T data) {
		mData = data;

		// 刷新界面
		refreshView();
	}

	public T getData() {
		return mData;
	}

	public View getRootView() {
		return view;
	}

	/**
	 * 初始化
	 */
	public abstract View initView();

	/**
	 * 刷新界面
	 */
	public abstract void refreshView();
}
