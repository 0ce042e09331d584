/*
 * Income entry with title, time, content, amount and order type, all as strings.
 */
package com.torlelio.nurse.bean;

/** 收入明细列表项 */
public class IncomingDetailsBean {
    public String title;
    public String accountTime;
    public String content;
    public String amount;
    public String orderType;
}
