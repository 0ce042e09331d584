/*
 * Bedside photo as a base64 string plus its file extension.
 */
package com.torlelio.nurse.survey.bean;

/** 床头照片（base64） */
public class BedsideImage {
    public String base64String;
    public String fileExt;
}
