/*
 * Same shape as DeptBean, a pTitle plus a pUl paragraph list, but not Serializable.
 */
package com.torlelio.nurse.bean;

import java.util.List;

/** 图文段落：标题 + 段落列表 */
public class HospitalnfoBean {
    public String pTitle;
    public List<String> pUl;
}
