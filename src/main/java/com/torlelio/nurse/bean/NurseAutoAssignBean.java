/*
 * Wraps the response's data object. The field stays null unless it is filled in.
 */
package com.torlelio.nurse.bean;

/** 自动抢单设置（整个响应） */
public class NurseAutoAssignBean {
    private NurseAutoDataBean data;

    public NurseAutoDataBean getData() {
        return data;
    }
}
