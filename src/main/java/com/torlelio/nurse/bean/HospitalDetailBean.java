/*
 * Hospital detail fields, all strings, including the coordinates, plus two nested lists. Each
 * ExtInfo pairs a url with a title, and SetBean declares no fields.
 */
package com.torlelio.nurse.bean;

import java.util.ArrayList;

/** 医院详情；dept 为科室列表的 JSON 文本（DeptBean[]） */
public class HospitalDetailBean {
    public String hospitalName;
    public String address;
    public String level;
    public String workTime;
    public String tel;
    public String bigImgPath;
    public String hosUrl;
    public String latitude;
    public String longitude;
    public String dept;
    public ArrayList<SetBean> setList;
    public ArrayList<ExtInfo> extInfoList;

    public static class SetBean {
    }

    public static class ExtInfo {
        public String url;
        public String title;
    }
}
