/*
 * One page of survey income rows with a next-page flag; the inner List forces the qualified
 * java.util.List.
 */
package com.torlelio.nurse.survey.bean;

/** 调查端收入明细分页；List 为列表项 */
public class SurveyIncommingBean {
    public java.util.List<List> list;
    public boolean hasNextPage;

    public static class List {
        public String updateTime;
        public String typeDesc;
        public String amountDesc;
        public String memo;
    }
}
