/*
 * Bank card fields as public strings. The class is Serializable, so an instance can be put in an
 * Intent extra.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;

/** 银行卡 / 银行列表项 */
public class BankBean implements Serializable {
    public String id;
    public String bankName;
    public String cardNo;
    public String ownerName;
    public String branchBankInfo;
    public String province;
    public String city;
    public String imgUrl;
    public String colour;
}
