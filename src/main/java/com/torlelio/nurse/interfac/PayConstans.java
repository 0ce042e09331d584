/*
 * Holds fixed string values used when building WeChat Pay requests, such as the app and merchant
 * identifiers, trade type and item description; as interface fields they are implicitly public
 * static final.
 */
package com.torlelio.nurse.interfac;

public interface PayConstans {

    /**
     * 微信开放平台审核通过的应用APPID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 交易类型
     */
    public static final String TRADTYPE = "NURSE_APP";
    /**
     * 微信支付分配的商户号
     */
    public static final String SHOPNO = "YOUR_MERCHANT_ID";
    /**
     * 微信支付分配的终端设备号（选填）
     */
    public static final String DEVICE_INFO = "asdfadsfasdfadf";
    /**
     * 商品描述 对款项内容归纳
     */
    public static final String DETAIL = "测试商品";
}
