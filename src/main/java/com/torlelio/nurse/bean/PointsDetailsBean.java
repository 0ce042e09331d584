/*
 * One points-history row: a display-ready time string and its text.
 */
package com.torlelio.nurse.bean;

/** 积分明细列表项 */
public class PointsDetailsBean {
    public String showTime;
    public String content;
}
