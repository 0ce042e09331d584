package com.torlelio.nurse.bean;

import java.util.List;

/** 协议（合同）内容与签署状态；content 条目与 HospitalnfoBean 同形（pTitle, pUl） */
public class ProtocolBean {
    public String name;
    public List<HospitalnfoBean> content;
    /** 0 未签 1 2 3 已签 */
    public int status;
    /**
     * eSign and signTime belong to a signed contract, meaning status is 1, 2 or 3.
     */
    public String eSign;
    public String signTime;
}
