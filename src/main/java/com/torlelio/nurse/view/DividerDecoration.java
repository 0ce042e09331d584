/*
 * Draws a horizontal divider below every visible item of a RecyclerView and reserves the same
 * height under each item. It uses the theme's list divider, or a light gray fill when the theme
 * has none.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线: 每一项下面画一条系统的列表分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
	private Drawable mDivider;

	public DividerDecoration(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		mDivider = a.getDrawable(0);
		a.recycle();
		if (mDivider == null) {
			mDivider = new ColorDrawable(0xFFDDDDDD);
		}
	}

	private int height() {
		// At least 1 px, because a ColorDrawable reports an intrinsic height of -1.
		return Math.max(1, mDivider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Starts below the child's bottom margin, so the line sits in the gap that
			// getItemOffsets reserves.
			int top = child.getBottom() + params.bottomMargin;
			mDivider.setBounds(left, top, right, top + height());
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item, the last one included, gets the divider height of space below it.
		outRect.set(0, 0, 0, height());
	}
}
