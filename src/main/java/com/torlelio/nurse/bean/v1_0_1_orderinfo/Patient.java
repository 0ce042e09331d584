/*
 * Patient of an order, read-only through getters and Serializable for passing between screens.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;

/** 订单患者 */
public class Patient implements Serializable {
    private String patientId;
    private String patientName;
    /** "1" = 女 */
    private String patientSex;
    private String patientPhone;

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientPhone() {
        return patientPhone;
    }
}
