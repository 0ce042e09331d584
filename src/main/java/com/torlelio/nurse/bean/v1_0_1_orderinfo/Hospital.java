/*
 * Hospital of an order: id, name, address and coordinates read through getters, plus a public
 * haveDetails flag; Serializable for Intent extras.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;

/** 订单所在医院 */
public class Hospital implements Serializable {
    private String hospitalId;
    private String hospitalName;
    private String address;
    /**
     * Latitude and longitude are strings and must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;
    public boolean haveDetails;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
