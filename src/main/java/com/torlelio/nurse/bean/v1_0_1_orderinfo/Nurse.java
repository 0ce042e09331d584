/*
 * Serializable record of a nurse's id, name, phone and portrait, all strings with getters and
 * setters that store and return values unchanged.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;

/**
 * OrderDataBean holds a field of this type, so this class must stay Serializable for an order to
 * serialize together with its nurse.
 */
public class Nurse implements Serializable {
    private String nurseId;
    private String nurseName;
    private String nursePhone;
    private String nursePortrait;

    public String getNurseId() {
        return nurseId;
    }

    public void setNurseId(String nurseId) {
        this.nurseId = nurseId;
    }

    public void setNurseName(String nurseName) {
        this.nurseName = nurseName;
    }

    public String getNurseName() {
        return nurseName;
    }

    public void setNursePhone(String nursePhone) {
        this.nursePhone = nursePhone;
    }

    public String getNursePhone() {
        return nursePhone;
    }

    public void setNursePortrait(String nursePortrait) {
        this.nursePortrait = nursePortrait;
    }

    public String getNursePortrait() {
        return nursePortrait;
    }

}
