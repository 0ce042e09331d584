/*
 * Entry with a single name. The one-argument constructor lets entries be built directly in code.
 */
package com.torlelio.nurse.bean;

/** 发现页入口项（学习培训、考试管理、医院信息） */
public class FindHospitalBean {
    public String name;

    public FindHospitalBean() {
    }

    public FindHospitalBean(String name) {
        this.name = name;
    }
}
