/*
 * Serializable record of a doctor's name, phone, portrait, identity card, sex and age, all kept as
 * strings behind getters and setters that store and return values unchanged.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;

/**
 * It is Serializable and declares no serialVersionUID, so the JVM computes one from the class
 * shape. Adding or removing fields therefore makes earlier serialized forms unreadable.
 */
public class Doctor implements Serializable {
    private String doctorName;
    private String doctorPhone;
    private String doctorPortrait;
    private String identityCard;
    private String doctorSex;
    /**
     * Age is a string, so no numeric range or format is enforced.
     */
    private String doctorAge;

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPortrait(String doctorPortrait) {
        this.doctorPortrait = doctorPortrait;
    }

    public String getDoctorPortrait() {
        return doctorPortrait;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setDoctorSex(String doctorSex) {
        this.doctorSex = doctorSex;
    }

    public String getDoctorSex() {
        return doctorSex;
    }

    public void setDoctorAge(String doctorAge) {
        this.doctorAge = doctorAge;
    }

    public String getDoctorAge() {
        return doctorAge;
    }

}
