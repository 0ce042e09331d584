/*
 * Hooks for ShowAlertDialog: initViewData runs just before the dialog shows, and execute runs
 * after OK dismisses it.
 */
package com.torlelio.nurse.utils.viewutils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ShowAlertDialog的回调: 显示前可改写各控件, 点确定时执行execute
 */
public interface CallInterface {
	void initViewData(TextView title, TextView content, View okBtn, View cancelBtn, ImageView imageTip);

	void execute();
}
