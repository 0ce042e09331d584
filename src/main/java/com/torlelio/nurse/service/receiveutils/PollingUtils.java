/*
 * Stops a polling service by cancelling its alarm and then the service itself.
 */
package com.torlelio.nurse.service.receiveutils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 轮询服务的控制
 */
public class PollingUtils {
	/** 停止轮询: 取消该服务的定时启动, 并停掉正在运行的服务 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// FLAG_NO_CREATE only looks up an existing PendingIntent for the same service and action,
		// returning null if none exists, so nothing new is created just to cancel it.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pending != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
			pending.cancel();
		}
		// The running service is stopped even when no alarm was found.
		context.stopService(intent);
	}
}
