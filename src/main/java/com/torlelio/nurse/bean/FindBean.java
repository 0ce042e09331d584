package com.torlelio.nurse.bean;

/** 发现页活动项（只作为列表元素类型） */
public class FindBean {
}
