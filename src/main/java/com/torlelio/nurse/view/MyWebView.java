/*
 * WebView subclass that only forwards its three constructors, so it behaves exactly as a plain
 * WebView.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面里用的WebView
 */
public class MyWebView extends WebView {
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
