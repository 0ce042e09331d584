/*
 * Search result fields: id, name, address and level, all as strings.
 */
package com.torlelio.nurse.bean;

/** 医院搜索结果项 */
public class HospitalFromMapBean {
    public String id;
    public String name;
    public String address;
    public String level;
}
