/*
 * A Serializable outer class and a lowercase nested patient class, both without fields.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;

/** 订单详情（各订单页只声明了该类型及其内部类 patient） */
public class OrderDetailBean implements Serializable {

    public static class patient implements Serializable {
    }
}
