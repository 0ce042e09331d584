/*
 * An empty outer class with an empty nested BaseBaan type. Neither holds any data.
 */
package com.torlelio.nurse.bean;

/** 考试管理（旧版，仅作列表元素类型） */
public class ExaminationManagementBean {

    public static class BaseBaan {
    }
}
