/*
 * Order history entry. orderType and status are private and read through getters, while the rest
 * are public strings.
 */
package com.torlelio.nurse.bean;

/** 历史订单列表项 */
public class HistoryOrderBean {
    public String orderNo;
    public String hospitalName;
    public String orderStatus;
    public String startTime;
    public String endTime;
    public String patientName;
    public String pictureUrl;
    private String orderType;
    private String status;

    public String getOrderType() {
        return orderType;
    }

    public String getStatus() {
        return status;
    }
}
