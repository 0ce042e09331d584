/*
 * Colors the status bar on API 21 and later, and does nothing below that.
 */
package com.torlelio.nurse.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色(5.0以上)
 */
public class StatusBarCompat {
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			// Translucent status is cleared and system bar background drawing is enabled, because
			// the window paints the setStatusBarColor color only with that flag.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
