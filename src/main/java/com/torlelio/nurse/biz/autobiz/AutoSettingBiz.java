/*
 * Contract for posting a typed auto-order request whose result reaches the given listener.
 */
package com.torlelio.nurse.biz.autobiz;

public interface AutoSettingBiz {
	void autoPostHttp(final int type,boolean autoTag,String startTime,String endTime,String addressTag,String workType,String weekDaysList, OnResultBackListener onResultBackListener);
}
