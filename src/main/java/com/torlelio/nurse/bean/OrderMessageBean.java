/*
 * One order as shown in lists and details. Nearly every field, including coordinates, amounts, age
 * and status codes, is a String, so callers must parse numbers themselves, and unset fields stay
 * null. It is Serializable, so it can be put in an Intent extra.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;

/** 订单列表项（抢单大厅、订单列表、订单详情） */
public class OrderMessageBean implements Serializable {
    public String id;
    public String orderNo;
    public String orderType;
    public String assignFlag;
    public String hospitalName;
    public String hospitalAddress;
    public String address;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String patientPhoneNumber;
    public String sex;
    public String sexIndex;
    public String scheduleTime;
    public String createTime;
    public String doctorName;
    public String doctorTitle;
    public String doctorPictureUrl;
    public String setName;
    public String serviceLatitude;
    public String serviceLongitude;
    public String commissionAmount;
    public String orderStatus;
    public String payStatus;
    public String isF2F;
    public String assessmentTag;
    public String checkTest;
    public String pregency;
    /**
     * The only boolean field. It defaults to false when not set.
     */
    public boolean packup;

    public String getOrderType() {
        return orderType;
    }

    public String getIsF2F() {
        return isF2F;
    }

    public String getSex() {
        return sex;
    }

    public String getSexIndex() {
        return sexIndex;
    }

    public String getPregency() {
        return pregency;
    }

    public boolean isPackup() {
        return packup;
    }
}
