/*
 * Builds a flower-style progress dialog labelled 加载中 ("loading") for the given activity; the
 * method only builds it and does not show it.
 */
package com.torlelio.nurse.utils;

import android.app.Activity;
import android.app.Dialog;

import cc.cloudist.acplibrary.ACProgressFlower;

/**
 * Dialog帮助类
 */
public class DialogHelper {

    /**
     * 获取自定义的Dialog框
     *
     * @param context 上下文
     */
    public static Dialog getCustomDialog(Activity context) {
        ACProgressFlower acCustomdialog=new ACProgressFlower.Builder(context)
                .text("加载中")
                .build();
        // Touching outside the dialog closes it, so the user can dismiss the loading indicator.
        acCustomdialog.setCanceledOnTouchOutside(true);
        return acCustomdialog;
    }



}
