/*
 * Wraps at most one broadcast receiver per instance. sendReceiver broadcasts inside this package
 * with a value under a key and also records that key's name. registerReceiver listens for an
 * action and hands the value to the listener. Android requires unRegisterReceiver before the
 * context is destroyed.
 */
package com.torlelio.nurse.service.receiveutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 应用内广播: sendReceiver发出带一个字符串数据的广播; registerReceiver收听某个action,
 * 收到后把数据交给OnBrodcastReturnListener
 */
public class ReceiverModelUtils {
	/** 广播里记录数据所在的键名 */
	private static final String EXTRA_KEY = "receiver_data_key";
	private final Context context;
	private BroadcastReceiver receiver;
	private OnBrodcastReturnListener listener;

	public ReceiverModelUtils(Context context) {
		this.context = context;
	}

	/** 发广播: action, 数据的键和值 */
	public void sendReceiver(String action, String key, String value) {
		Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		// The key name is stored too, so a receiver registered with an empty key can still find
		// the value.
		intent.putExtra(EXTRA_KEY, key);
		context.sendBroadcast(intent);
	}

	/**
	 * 收听action
	 *
	 * @param key      取数据用的键, 为空时用发送方给的键
	 * @param defValue 广播里没有数据时交出的值
	 */
	public void registerReceiver(final String action, final String key, final String defValue) {
		// A receiver from an earlier call is removed first, so each instance listens to one action
		// at a time.
		unRegisterReceiver();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Example: registered with key "" and sent with key "id", k becomes "id" from the
				// extra; a non-empty registered key always wins.
				String k = TextUtils.isEmpty(key) ? intent.getStringExtra(EXTRA_KEY) : key;
				String data = k == null ? null : intent.getStringExtra(k);
				if (listener != null) {
					// listener is read at delivery time, so it may be set after registering; a
					// missing value yields defValue.
					listener.brodcastReback(intent.getAction(), data == null ? defValue : data);
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(action));
	}

	public void setOnBrodcastReturnListener(OnBrodcastReturnListener listener) {
		this.listener = listener;
	}

	public void unRegisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Cleared so a second unregister call does nothing instead of throwing.
			receiver = null;
		}
	}
}
