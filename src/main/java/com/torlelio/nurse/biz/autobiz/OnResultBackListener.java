/*
 * Callback pair receiving a type tag, the response object and a message.
 */
package com.torlelio.nurse.biz.autobiz;

public interface OnResultBackListener {
	//失败回调
	void onFailed(int typeTag,Object obj,String msg);
	//成功后回调
	void onSuccess(int typeTag,Object obj,String msg); 
}
