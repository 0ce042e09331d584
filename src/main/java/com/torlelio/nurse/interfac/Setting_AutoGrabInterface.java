/*
 * Contract between the auto order-grab settings screen and the code that posts those settings: the
 * implementer supplies the current switch, tags, week days and time range as values, reports which
 * post type is current, and receives the success or failure of a post keyed by one of the
 * HTTPPOST_ type codes.
 */
package com.torlelio.nurse.interfac;

import com.torlelio.nurse.bean.NurseAutoAssignBean;

/**
 * 说明： 自动抢单设置接口
 */
public interface Setting_AutoGrabInterface {

    int HTTPPOST_FIRSTOPEN = 0;  //服务端自动创建接口
    int HTTPPOST_CLOSEAUTO = 1;  //关闭自动抢单

    int HTTPPOST_AUTOSETING = 2; //保存自动抢单设置

    boolean getAutoStauts();

    String getAutoTagList();

    String getAutoTagListType();

    String getWeekDaysList();

    String getAutoStartTime();//时间

    String getAutoEndTime();

    void postSuccess(int type, NurseAutoAssignBean bean, String msg);

    int getCurrentPostType();

    void postFailed(int type, Object object, String msg);
}
