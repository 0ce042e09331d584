/*
 * One page of survey orders; hasNextPage tells GrabFragment whether a pull-up may load another
 * page. The inner class named List hides java.util.List, so the field spells the full name.
 */
package com.torlelio.nurse.survey.bean;

/** 调查订单列表分页；List 为列表项 */
public class SurveyGrabBean {
    public java.util.List<List> list;
    public boolean hasNextPage;

    public static class List {
        public String orderNo;
        public String productName;
        public String productPrice;
        public String deadlineTimeDesc;
        public String serviceAddress;
        public String serviceArea;
        public String orderStatusDesc;
        public double serviceLatitude;
        public double serviceLongitude;
    }
}
