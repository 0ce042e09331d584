/*
 * Attachments of a survey order: sign-in photos and memo, the survey form URL and a save flag;
 * Serializable for Intent extras.
 */
package com.torlelio.nurse.survey.bean;

import java.io.Serializable;

/** 调查订单附件（签到照片、调查表） */
public class OrderAttachmentBean implements Serializable {
    public SignInInfo signInInfo;
    public String surveyDocumentUrl;
    /** 0 = 调查表未保存 */
    public int clickSave;

    public static class SignInInfo implements Serializable {
        public String bedsideImage;
        public String hospitalImage;
        public String memo;
    }
}
