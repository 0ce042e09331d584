/*
 * Write-only body for an electronic signature submission, holding the contract id, the two
 * signature strings and the order number; it has setters and no getters.
 */
package com.torlelio.nurse.bean;

/** 电子签名提交体 */
public class SignatureBean {
    private int contractId;
    private String eSign;
    private String eSignExt;
    private String orderNo;

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public void seteSign(String eSign) {
        this.eSign = eSign;
    }

    public void seteSignExt(String eSignExt) {
        this.eSignExt = eSignExt;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
