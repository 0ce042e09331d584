/*
 * Hospital photo as a base64 string plus its file extension.
 */
package com.torlelio.nurse.survey.bean;

/** 医院照片（base64） */
public class HospitalImage {
    public String base64String;
    public String fileExt;
}
