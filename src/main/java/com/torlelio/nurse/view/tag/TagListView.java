/*
 * Flowing ViewGroup that makes one TagView per Tag and wraps the tags into rows. A click toggles
 * the tag only when a checked listener is set and the limit allows it, then reports to the click
 * listener. onMeasure and onLayout apply the same wrapping rule, so the rows they compute line up.
 */
package com.torlelio.nurse.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的标签列表。点击标签时先切换它的选中状态, 再回调选中变化和点击;
 * 没有设置选中监听时只读(不切换); setMaxTrueLimit限制最多选中几个
 */
public class TagListView extends ViewGroup implements View.OnClickListener {
	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagView tagView, Tag tag);
	}

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	/**
	 * Kept in child order; each child's View tag is the same Tag object held here.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private OnTagCheckedChangedListener mOnTagCheckedChangedListener;
	private OnTagClickListener mOnTagClickListener;
	private int maxTrueLimit = Integer.MAX_VALUE;
	/**
	 * 8 dp used both between tags and between rows; at density 2 this is 16 px.
	 */
	private final int space;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	/**
	 * The caller's Tag objects are stored as they are, not copied, so a later click changes their
	 * checked flag too.
	 */
	public void setTags(List<Tag> tags) {
		mTags.clear();
		removeAllViews();
		for (Tag tag : tags) {
			mTags.add(tag);
			TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setChecked(tag.isChecked());
			tagView.setTag(tag);
			tagView.setOnClickListener(this);
			addView(tagView);
		}
	}

	/**
	 * The limit counts checked tags across all of them. Lowering it below the current count
	 * unchecks nothing; it only blocks new checks.
	 */
	public void setMaxTrueLimit(int max) {
		maxTrueLimit = max;
	}

	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
		mOnTagCheckedChangedListener = listener;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		TagView tagView = (TagView) v;
		Tag tag = (Tag) v.getTag();
		// Without a checked listener the tags are read-only: nothing toggles.
		if (mOnTagCheckedChangedListener != null) {
			boolean checked = !tag.isChecked();
			// Unchecking is always allowed. With a limit of 2 and two tags checked, checking a
			// third silently does nothing, and no checked callback fires.
			if (!checked || checkedCount() < maxTrueLimit) {
				tag.setChecked(checked);
				tagView.setChecked(checked);
				mOnTagCheckedChangedListener.onTagCheckedChanged(tagView, tag);
			}
		}
		// The click callback fires whether or not the toggle was allowed.
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick(tagView, tag);
		}
	}

	private int checkedCount() {
		int n = 0;
		for (Tag t : mTags) {
			if (t.isChecked()) n++;
		}
		return n;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width nothing wraps, and all tags are measured on one line.
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The x > 0 test puts a tag wider than the whole line on its own line rather than
			// leaving an empty line above it. Example: maxWidth 300, space 16 and three 100-wide
			// tags give x = 116, then 232; the third would reach 332, so it wraps.
			if (!unbounded && x > 0 && x + cw > maxWidth) {
				height += lineHeight + space;
				x = 0;
				lineHeight = 0;
			}
			x += cw + space;
			// x includes a trailing space after each tag, so that space is removed when tracking
			// the widest line.
			widest = Math.max(widest, x - space);
			lineHeight = Math.max(lineHeight, ch);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// A bounded width takes the full spec size, even under AT_MOST when the tags are narrower.
		int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Repeats the wrapping rule against the width actually given, in coordinates relative to
		// this view.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// Testing x > paddingLeft matches the x > 0 test in onMeasure, so an oversized tag
			// still starts its own row.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + space;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + space;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
