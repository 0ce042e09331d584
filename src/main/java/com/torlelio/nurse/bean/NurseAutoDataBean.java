/*
 * Auto-grab settings: an isAuto flag string, start and end time strings, weekday entries,
 * selectable areas and selectable goods types.
 */
package com.torlelio.nurse.bean;

import java.util.List;

/** 自动抢单设置数据 */
public class NurseAutoDataBean {
    /** 1 = 已开启 */
    private String isAuto;
    private String startTime;
    private String endTime;
    private List<WeekDayBean> infos;
    private List<AllAreasBean> allAreas;
    /**
     * Public, unlike the getter-backed lists. Each entry's mark boolean defaults to false when not
     * set.
     */
    public List<AllGoodTypeAutoModels> allGoodTypeAutoModels;

    public String getIsAuto() {
        return isAuto;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<WeekDayBean> getInfos() {
        return infos;
    }

    public List<AllAreasBean> getAllAreas() {
        return allAreas;
    }

    public static class AllGoodTypeAutoModels {
        public String id;
        public String name;
        public boolean mark;
    }
}
