/*
 * One service item of an order: its name, extra info text and unit, read-only and Serializable.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;

/** 订单服务项（serviceList[]） */
public class ServiceInfoBean implements Serializable {
    private String name;
    private String extInfo;
    private String unit;

    public String getName() {
        return name;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getUnit() {
        return unit;
    }
}
