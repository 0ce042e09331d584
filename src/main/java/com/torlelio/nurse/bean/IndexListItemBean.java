/*
 * One page of results: a list of Content rows plus a lastPage flag. Each row's level and pic are
 * kept as strings.
 */
package com.torlelio.nurse.bean;

import java.util.ArrayList;

/** 医院筛选结果分页（data.filterHospitalList） */
public class IndexListItemBean {
    public ArrayList<Content> content;
    public boolean lastPage;

    public static class Content {
        public String id;
        public String name;
        public String address;
        public String level;
        public String pic;
    }
}
