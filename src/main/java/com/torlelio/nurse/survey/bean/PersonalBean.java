/*
 * Survey-side profile: avatar, name, wallet, group and tag names and auth status; the balance is a
 * BigDecimal, so amounts keep exact decimals.
 */
package com.torlelio.nurse.survey.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** 调查端个人信息 */
public class PersonalBean implements Serializable {
    public String icon;
    public String realname;
    public Wallet wallet;
    public List<String> groupNameList;
    public List<String> tagNameList;
    public String authStatus;

    public static class Wallet implements Serializable {
        public BigDecimal balance;
    }
}
