/*
 * Holds a user's profile, certification and exam status values as public fields, plus a list of
 * indexed, named items.
 */
package com.torlelio.nurse.bean;

import java.util.List;

public class UserBean {
    /**
     * Static, so items can be created without a UserBean. Index is a boxed Integer and may be
     * null.
     */
    public static class ItemInfoList {
        public Integer index;
        public String name;
    }

    public String  UserImage;
    public String  UserName;
    public String  UserSex;
    public String  cityName;
    public String cityId;
    public Integer nurseCategory;
    public String certificationStatus;

    /** 入职考试状态 **/
    public String entryExamStatus;
    /** 专科护士培训考试状态 **/
    public String proExamStatus;
    /** 全科护士培训考试状态 **/
    public String allExamStatus;

    public String failReason;
    public List<ItemInfoList> itemInfoList;

}
