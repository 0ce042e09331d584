/*
 * Tag option with a display name and an index kept as a string.
 */
package com.torlelio.nurse.bean;

/** 认证可选科室标签（data.deptExamTagList[]） */
public class DeptExamTagListBean {
    public String name;
    public String index;
}
