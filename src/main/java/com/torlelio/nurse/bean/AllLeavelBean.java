/*
 * Hospital level filter entry: an integer level code plus its description text.
 */
package com.torlelio.nurse.bean;

/** 医院等级筛选项（data.levelList[]） */
public class AllLeavelBean {
    public int level;
    public String desc;
}
