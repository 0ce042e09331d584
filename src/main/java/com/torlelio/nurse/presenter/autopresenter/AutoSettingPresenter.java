/*
 * Sends settings read from a Setting_AutoGrabInterface screen through AutoSetting and reports each
 * outcome back to that screen. postHttpData sends every setting the screen exposes.
 * httpPostOpenForData sends only the current post type, and on a HTTPPOST_FIRSTOPEN reply parses
 * the returned data into a NurseAutoAssignBean for the screen.
 */
package com.torlelio.nurse.presenter.autopresenter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torlelio.nurse.bean.NurseAutoAssignBean;
import com.torlelio.nurse.biz.autobiz.AutoSetting;
import com.torlelio.nurse.biz.autobiz.AutoSettingBiz;
import com.torlelio.nurse.biz.autobiz.OnResultBackListener;
import com.torlelio.nurse.handler.AutoSetHandler;
import com.torlelio.nurse.im.common.utils.LogUtil;
import com.torlelio.nurse.interfac.Setting_AutoGrabInterface;

public class AutoSettingPresenter {
    private Setting_AutoGrabInterface autoGrabInterface;
    private AutoSetHandler autoSetHandler;
    private AutoSettingBiz autoSettingBiz;

    public AutoSettingPresenter(Setting_AutoGrabInterface autoGrabInterface, AutoSetHandler autoSetHandler) {
        this.autoGrabInterface = autoGrabInterface;
        this.autoSetHandler = autoSetHandler;
        autoSettingBiz= new AutoSetting();
    }
    //保存数据
    public void postHttpData() {
        //保存设置
        LogUtil.e(">>>>>>>>>>>>>>我是保存的参数:CurrentPostType:"+autoGrabInterface.getCurrentPostType()+",AutoStauts:"+autoGrabInterface.getAutoStauts()+",AutoStartTime:"+autoGrabInterface.getAutoStartTime()+",AutoEndTime:"+autoGrabInterface.getAutoEndTime()+",AutoTagList:"+autoGrabInterface.getAutoTagList()+",AutoTagList:"+autoGrabInterface.getAutoTagListType()+",WeekDaysList:"+autoGrabInterface.getWeekDaysList());
        // The seven values are read from the screen at call time. On success the reply object is
        // dropped and null is passed to postSuccess; on failure the object is passed through.
        autoSettingBiz.autoPostHttp(autoGrabInterface.getCurrentPostType(), autoGrabInterface.getAutoStauts(), autoGrabInterface.getAutoStartTime(), autoGrabInterface.getAutoEndTime(), autoGrabInterface.getAutoTagList(),autoGrabInterface.getAutoTagListType(), autoGrabInterface.getWeekDaysList(),new OnResultBackListener() {
            @Override
            public void onSuccess(int type, Object object,String erroMsg) {
                autoGrabInterface.postSuccess(type,null,erroMsg);
            }

            @Override
            public void onFailed(int type, Object object,String erroMsg) {
                autoGrabInterface.postFailed(type,object,erroMsg);
            }
        });

    }
    public void httpPostOpenForData() {
        //开关自动抢单类型
        autoSettingBiz.autoPostHttp(autoGrabInterface.getCurrentPostType(), false, "", "", "", "","",new OnResultBackListener() {
            @Override
            public void onSuccess(int type, Object object,String erroMsg) {
                // The post type is read again when the reply arrives, not when the request was
                // sent. For HTTPPOST_FIRSTOPEN the reply's toString is parsed with Gson; a
                // JsonSyntaxException prints its stack trace and the screen gets no callback.
                if (autoGrabInterface.getCurrentPostType()==Setting_AutoGrabInterface.HTTPPOST_FIRSTOPEN) {//获取后台返回的信息
                    Gson gson=new Gson();
                    try {
                        NurseAutoAssignBean nurseAutoAssignBean=gson.fromJson(object .toString(), NurseAutoAssignBean.class);
                        autoGrabInterface.postSuccess(autoGrabInterface.getCurrentPostType(),nurseAutoAssignBean,erroMsg);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }else if(-1==type){
                    autoGrabInterface.postSuccess(type,null,erroMsg);

                }
               }
            @Override
            public void onFailed(int type, Object object,String erroMsg) {
                autoGrabInterface.postFailed(type,object,erroMsg);
            }
        });
    }

}
