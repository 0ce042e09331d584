/*
 * Payment info with private fields read through getters, plus a public feeNo that has no getter.
 * Amounts and the QR link are kept as strings.
 */
package com.torlelio.nurse.bean;

/** 面付收款信息 */
public class PayInfoBean {
    private String subject;
    private String payAmount;
    private String productName;
    private String orderNo;
    private String qrUrl;
    private String payNo;
    public String feeNo;

    public String getSubject() {
        return subject;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getPayNo() {
        return payNo;
    }
}
