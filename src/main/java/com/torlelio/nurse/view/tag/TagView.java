/*
 * TextView styled as a padded, centered tag button whose checked state is stored as the View's
 * selected state and also switches its text color.
 */
package com.torlelio.nurse.view.tag;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torlelio.nurse.R;

/**
 * 标签按钮: 选中和未选中用不同的底色和字色
 */
public class TagView extends TextView {
	public TagView(Context context) {
		super(context);
		// 12 dp of horizontal and 6 dp of vertical padding, converted to pixels for the screen's
		// density.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		setPadding(h, v, h, v);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setBackgroundResource(R.drawable.view_tag_bg);
		// Sets the unchecked text color at creation, so a new tag looks unchecked before
		// TagListView applies its real state.
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		// isChecked reads this selected flag back, so the selected state is the only place the
		// checked state lives.
		setSelected(checked);
		setTextColor(getResources().getColor(checked ? R.color.white : R.color.text_4a4a4a));
	}

	public boolean isChecked() {
		return isSelected();
	}
}
