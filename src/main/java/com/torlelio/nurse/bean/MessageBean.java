/*
 * Message entry holding title, date and content as plain strings.
 */
package com.torlelio.nurse.bean;

/** 消息列表项 */
public class MessageBean {
    public String title;
    public String date;
    public String content;
}
