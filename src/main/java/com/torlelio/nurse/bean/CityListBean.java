/*
 * A province name with its city list. CityList declares no members of its own and inherits
 * everything from ServiceCityBean.
 */
package com.torlelio.nurse.bean;

import java.util.List;

/** 省份及其城市 */
public class CityListBean {
    private String cityName;
    private List<CityList> cities;

    public String getCityName() {
        return cityName;
    }

    public List<CityList> getCities() {
        return cities;
    }

    /** 城市：cnm 名称, cid 编码 */
    public static class CityList extends ServiceCityBean {
    }
}
