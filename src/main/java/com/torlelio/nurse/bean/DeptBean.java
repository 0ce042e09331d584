/*
 * Serializable department entry: a title string plus a list of paragraph strings.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;
import java.util.List;

/** 医院科室：名称 + 介绍段落 */
public class DeptBean implements Serializable {
    public String pTitle;
    public List<String> pUl;
}
