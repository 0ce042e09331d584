/*
 * One selectable service area: an id, a display name and a mark flag, read only through getters.
 */
package com.torlelio.nurse.bean;

/** 自动抢单可选服务区域 */
public class AllAreasBean {
    private String id;
    private String areaName;
    private boolean mark;

    public String getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public boolean getMark() {
        return mark;
    }
}
