/*
 * Converts the device's current Wi-Fi IPv4 address into dotted text: getLocalIpAddress reads the
 * packed int from WifiManager and passes it to int2ip, returning an error message string instead
 * of throwing when anything fails.
 */
package com.torlelio.nurse.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtils{

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}
	
	public static String getLocalIpAddress(Context mContext){
		String backStr;
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo	wifiInfo = wifiManager.getConnectionInfo();
			int	ipAddress = wifiInfo.getIpAddress();
			backStr=int2ip(ipAddress);
		} catch (Exception ex) {
			// Any exception becomes returned text with its message appended, so callers get a
			// String either way and cannot tell failure by type.
			backStr=" 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n"+ex.getMessage();

		}
		return backStr;
	}
}
