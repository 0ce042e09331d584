/*
 * Holds static, app-wide UI state: the application context, the Activity most recently created or
 * resumed, and a main-thread Handler. init must run first, because getContext, getResources,
 * getString and the toast methods read the context it stores. The lifecycle callbacks it registers
 * keep current up to date, and inflate and startActivity use that Activity when there is one,
 * falling back to the context.
 */
package com.torlelio.nurse.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 界面工具: 应用上下文, 当前页面, 主线程, 提示, 尺寸换算
 */
public class UIUtils {
	private static Context context;
	private static Activity current;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 由Application调用: 记下上下文并跟踪当前页面 */
	public static void init(Application app) {
		context = app.getApplicationContext();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { current = a; }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { current = a; }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			// current is cleared only when the destroyed Activity is still the current one, so a
			// newer Activity isn't dropped.
			public void onActivityDestroyed(Activity a) { if (current == a) current = null; }
		});
	}

	public static Context getContext() {
		return context;
	}

	public static Activity getActivity() {
		return current;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static View inflate(int layoutId) {
		// An Activity context is used when there is one, so its theme applies to the inflated
		// views.
		return View.inflate(current != null ? current : context, layoutId, null);
	}

	public static void startActivity(Intent intent) {
		if (current != null) {
			current.startActivity(intent);
		} else {
			// Starting an Activity from a non-Activity context requires the new task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 在主线程提示 */
	public static void showToastSafe(final String msg) {
		// Toasts must be shown on the main thread, so calls from other threads are posted to the
		// main Handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showMyToast(String msg) {
		showToastSafe(msg);
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before truncation rounds the result; at density 1.5, 3 dp gives 4.5 + 0.5 = 5
		// px.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(int px) {
		return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 应用的版本名 */
	public static String extractPltpVersionName() {
		return PackageUtils.getVersionName();
	}
}
