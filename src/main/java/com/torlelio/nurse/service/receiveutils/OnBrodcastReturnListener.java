/*
 * Callback that receives a broadcast's action and the string data it carried.
 */
package com.torlelio.nurse.service.receiveutils;

/**
 * 收到ReceiverModelUtils注册的广播时回调: 广播的action和带的数据
 */
public interface OnBrodcastReturnListener {
	void brodcastReback(String action, String backdata);
}
