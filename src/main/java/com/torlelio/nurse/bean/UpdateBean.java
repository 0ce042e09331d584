/*
 * Groups public string fields, read and written directly, with three inner classes for a bulletin,
 * a service phone number and share details.
 */
package com.torlelio.nurse.bean;

public class UpdateBean {
    public String roleversion;
    public String title;
    public String descripe;
    public String url;
    public String isuse;
    public String baseUrl;
    public String examBaseUrl;
    public String serviceSpecUrl;

    /**
     * The inner classes are not static, so each instance needs an enclosing UpdateBean instance to
     * be created.
     */
    public class SysBulletin{
        public String title ;
        public String url ;
        public String id ;
        public String showFlag ;
    }

    public class service{
        public String  telnum;
    }

    public class share{
        public String url;
        public String title;
        public String desc;
        public String icon;
        public String isOnline;
    }
}
