/*
 * Reads this app's version name and code from the package manager on each call, using the context
 * from UIUtils.
 */
package com.torlelio.nurse.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用的版本信息
 */
public class PackageUtils {
	private static PackageInfo getPackageInfo() {
		try {
			return UIUtils.getContext().getPackageManager().getPackageInfo(UIUtils.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app looks up its own package, so a miss is rethrown as an unchecked exception
			// rather than returned.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}
}
