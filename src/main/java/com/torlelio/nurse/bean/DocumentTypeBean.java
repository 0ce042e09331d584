/*
 * Document type option: a display name plus its index as a string.
 */
package com.torlelio.nurse.bean;

/** 认证证件类型（data.documentType[]） */
public class DocumentTypeBean {
    public String name;
    public String index;
}
