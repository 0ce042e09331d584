/*
 * Shows a toast by delegating to UIUtils.showToastSafe.
 */
package com.torlelio.nurse.im.common.utils;

import com.torlelio.nurse.utils.UIUtils;

/**
 * 提示
 */
public class ToastUtil {
	public static void showMessage(String msg) {
		UIUtils.showToastSafe(msg);
	}
}
