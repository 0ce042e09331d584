/*
 * Wallet entry: title, time, content and amount, with the amount kept as text.
 */
package com.torlelio.nurse.bean;

/** 钱包明细列表项 */
public class MoneyDetailBean {
    public String title;
    public String accountTime;
    public String content;
    public String amount;
}
