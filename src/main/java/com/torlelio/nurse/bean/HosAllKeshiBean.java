/*
 * District filter option: an integer kid code and kname display text.
 */
package com.torlelio.nurse.bean;

/** 区县筛选项（data.districtList[]） */
public class HosAllKeshiBean {
    public int kid;
    public String kname;
}
