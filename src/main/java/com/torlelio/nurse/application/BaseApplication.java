/*
 * Sets up process-wide helpers and holds static state shared across screens. onCreate hands the
 * application to UIUtils and gives ImageLoader a default configuration. The public static fields
 * are unsynchronized globals that any class can read and write. Screens to be closed later are
 * registered by name and finished when destoryActivity is called with that name.
 */
package com.torlelio.nurse.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torlelio.nurse.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口: 全局状态, 待关闭的页面
 */
public class BaseApplication extends Application {
	public static Activity activity;
	public static boolean isdeadline;
	public static boolean is_jump;
	public static double lat;
	public static double lon;
	public static int position;
	public static int offset;
	public static String out_trade_no;
	public static String orderid;
	public static String id;
	public static String amount;

	/**
	 * Holds strong references to registered activities until their name is removed.
	 */
	private static final Map<String, Activity> destoryMap = new HashMap<String, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		UIUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 记下一个之后要关闭的页面
	 */
	public static void addDestoryActivity(Activity activity, String name) {
		// A second activity registered under an existing name replaces the first, which can then
		// no longer be finished through this map.
		destoryMap.put(name, activity);
	}

	/**
	 * 关闭记下的页面
	 */
	public void destoryActivity(String name) {
		// remove makes each registration one-shot: a repeated call with the same name finds
		// nothing and does nothing. It is an instance method, so callers need the application
		// object.
		Activity activity = destoryMap.remove(name);
		if (activity != null) {
			activity.finish();
		}
	}
}
