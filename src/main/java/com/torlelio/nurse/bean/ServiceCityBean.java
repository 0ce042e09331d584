/*
 * Serializable holder of two string fields, cnm and cid, whose getters and setters store and
 * return them unchanged and do no checks.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;

public class ServiceCityBean implements Serializable {
    private String cnm;
    private String cid;

    public String getCnm() {
        return cnm;
    }

    public void setCnm(String cnm) {
        this.cnm = cnm;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
