/*
 * Reads the status bar height, and lets an Activity's content lay out under the status bar.
 */
package com.torlelio.nurse.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口: 状态栏高度、沉浸式
 */
public class WindowUtil {
	/** 状态栏高度(px) */
	public static int getWindowStateHeight(Activity activity) {
		// Looks up the platform's status bar height dimension by name, giving 0 when the resource
		// isn't found.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 内容延伸到状态栏下面 */
	public static void setWindowImmersiveState(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= 21) {
			// API 21 and later use layout flags, API 19 and 20 use the translucent status flag,
			// and below 19 nothing changes.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
