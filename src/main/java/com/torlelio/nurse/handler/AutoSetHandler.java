/*
 * Android Handler that only stores the auto-grab interface given to its constructor and overrides
 * no message handling.
 */
package com.torlelio.nurse.handler;

import android.os.Handler;

import com.torlelio.nurse.interfac.Setting_AutoGrabInterface;

public class AutoSetHandler extends Handler{

	private Setting_AutoGrabInterface autoGrabInterface;
	
	public AutoSetHandler(Setting_AutoGrabInterface autoInterface) {
		this.autoGrabInterface = autoInterface;
	}
}
