package com.torlelio.nurse.utils.viewutils;

/**
 * 两个选项的对话框点确定时回调两个勾选状态(第一个: 个人原因, 第二个: 上一单服务延时)
 */
public interface CheckBoxCallInterface {
	/**
	 * From showMapButtonAlertDialog exactly one of the two is true.
	 */
	void execute(boolean first, boolean second);
}
