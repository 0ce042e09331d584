/*
 * One half-day slot for automatic order grabbing; dateType and the mark flag can be changed
 * through setters after parsing, while date cannot.
 */
package com.torlelio.nurse.bean;

/** 自动抢单的某一天（date: yyyy-MM-dd；dateType 0 上午 1 下午） */
public class WeekDayBean {
    private String date;
    private int dateType;
    private boolean mark;
    /**
     * inRange has only a getter, so its value comes solely from the parsed data.
     */
    private boolean inRange;

    public String getDate() {
        return date;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public boolean isInRange() {
        return inRange;
    }
}
