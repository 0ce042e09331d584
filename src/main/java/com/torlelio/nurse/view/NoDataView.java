/*
 * Centered vertical placeholder holding an image and a line of text. setShowView fills both, sets
 * the click action and makes the view visible.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.R;

/**
 * 无数据/请求失败时的占位: 一张图和一句提示, 点击执行调用方给的动作
 */
public class NoDataView extends LinearLayout {
	private ImageView iv_nodata;
	private TextView tv_nodata;

	public NoDataView(Context context) {
		this(context, null);
	}

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Passing this as the root attaches the layout's children directly to this LinearLayout,
		// so the findViewById calls below find them.
		inflate(context, R.layout.view_nodata, this);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	/** 设置图片、文字和点击动作, 并显示出来 */
	public void setShowView(int drawableRes, String text, View.OnClickListener listener) {
		iv_nodata.setImageResource(drawableRes);
		tv_nodata.setText(text);
		setOnClickListener(listener);
		// No method here hides the view again, so the caller has to set it back to GONE itself.
		setVisibility(View.VISIBLE);
	}
}
