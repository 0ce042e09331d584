/*
 * Reports whether the package named by the string is installed, by asking the package manager for
 * its info and catching the not-found exception.
 */
package com.torlelio.nurse.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 杂项
 */
public class Utils {
	/** 是否装了微信 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
