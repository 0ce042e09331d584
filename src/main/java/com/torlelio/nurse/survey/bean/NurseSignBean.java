/*
 * Sign-in body: order number with the hospital and bedside photos.
 */
package com.torlelio.nurse.survey.bean;

/** 调查签到 / 附件提交体 */
public class NurseSignBean {
    public String orderNo;
    public HospitalImage hospitalImage;
    public BedsideImage bedsideImage;
}
