/*
 * Callback that returns a list of week-day beans together with the view involved.
 */
package com.torlelio.nurse.interfac;

import android.view.View;

import com.torlelio.nurse.bean.WeekDayBean;

import java.util.List;

/**
 * 说明：通用数据回调接口
 */
public interface OnBackWeekDayDataInterface {
    void onBackWeekDayData(View view ,List<WeekDayBean> list);
}
