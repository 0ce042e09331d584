/*
 * Adds no behavior to TextView; its three constructors forward to super, so it can be created in
 * code or inflated from XML.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签格子里的文字
 */
public class CustomTextView extends TextView {
	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
