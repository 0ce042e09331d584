/*
 * Full detail of one survey order, Serializable so it can be passed whole as an Intent extra, as
 * AuditRecordActivity reads it. Its service coordinates are doubles, unlike the string ones in
 * Hospital. reviewInfo groups the review texts with a list of log entries; either may be null,
 * which is why readers check each level.
 */
package com.torlelio.nurse.survey.bean;

import java.io.Serializable;
import java.util.List;

/** 调查订单详情 */
public class SurveyDetailGrabBean implements Serializable {
    public String orderNo;
    public String caseNo;
    public String productName;
    public String productPrice;
    public String deadlineTimeDesc;
    public String serviceAddress;
    public String serviceAddressDetail;
    public String serviceArea;
    public String serviceManualUrl;
    public String patientRealname;
    public String patientMobile;
    public String patientMemo;
    public String receiveTime;
    public double serviceLatitude;
    public double serviceLongitude;
    /** 20 / 30 / 40 */
    public int serviceOrderStatus;
    /** 0 = 成功关闭 */
    public int closeType;
    public List<String> taskNotice;
    public ReviewInfo reviewInfo;

    public static class ReviewInfo implements Serializable {
        public String reviewContentDesc;
        public String reviewStatusDesc;
        public List<ReviewLogList> reviewLogList;
    }

    public static class ReviewLogList implements Serializable {
        public String title;
        public String memo;
        public String createTime;
        /**
         * Each log entry is one row of the audit timeline: title, memo, creation time and sub
         * text.
         */
        public String sub;
    }
}
