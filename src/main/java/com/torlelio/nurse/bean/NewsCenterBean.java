package com.torlelio.nurse.bean;

/** 消息中心分页数据（列表本身按 data.content 解析为 NewsInfoBean） */
public class NewsCenterBean {
}
