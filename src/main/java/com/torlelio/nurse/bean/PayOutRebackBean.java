/*
 * Carries only the status string, read back through getStatus.
 */
package com.torlelio.nurse.bean;

/** 面付结果查询的响应 */
public class PayOutRebackBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
