/*
 * Personal-centre fields, all public strings, including count and points. It is Serializable, and
 * getCount returns the same value as the public count field.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;

/** 个人中心（我的）数据 */
public class MySpaceBean implements Serializable {
    public String count;
    public String name;
    public String photo;
    public String type;
    public String totalRemark;
    public String points;
    public String authStatus;

    public String getCount() {
        return count;
    }
}
