/*
 * Gives the app's package name from the global context and keeps the current chat user in a static
 * field.
 */
package com.torlelio.nurse.im.common;

import com.torlelio.nurse.im.core.ClientUser;
import com.torlelio.nurse.utils.UIUtils;

/**
 * 应用信息和当前即时通讯用户
 */
public class CCPAppManager {
	private static ClientUser clientUser;

	/** 本应用的包名 */
	public static String getPackageName() {
		return UIUtils.getContext().getPackageName();
	}

	public static void setClientUser(ClientUser user) {
		clientUser = user;
	}
}
