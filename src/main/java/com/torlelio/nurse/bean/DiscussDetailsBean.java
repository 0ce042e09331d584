/*
 * Review entry: star rating, text and display time, all kept as strings.
 */
package com.torlelio.nurse.bean;

/** 评价明细列表项 */
public class DiscussDetailsBean {
    public String stars;
    public String detail;
    public String showTime;
}
