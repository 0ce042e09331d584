/*
 * Item touch listener that watches every touch on a RecyclerView, uses a GestureDetector to pick
 * out single taps, and reports the tapped child view with its adapter position.
 */
package com.torlelio.nurse.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView的单项点击: 轻点某一项时回调它的View和位置
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		// onSingleTapUp returning true makes onTouchEvent return true only on the lifting of a
		// tap, never on a down, scroll or long press.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			// The position is -1 (RecyclerView.NO_POSITION) for a child whose adapter item is
			// gone, for example one that is being removed.
			mListener.onItemClick(child, view.getChildAdapterPosition(child));
		}
		// Returning false never claims the gesture, so scrolling and the children's own touch
		// handling keep working.
		return false;
	}
}
