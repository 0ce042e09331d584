/*
 * The outer class is empty. ItemInfoList carries a tag name and an integer status.
 */
package com.torlelio.nurse.bean;

/** 考试管理标签项 */
public class ExaminationManageBean {

    public static class ItemInfoList {
        public String name;
        public int status;
    }
}
