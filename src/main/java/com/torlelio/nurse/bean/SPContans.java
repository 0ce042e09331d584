/*
 * Defines string constants used as keys for the user's session and settings: login credentials and
 * type, access and refresh tokens for the user and for a separate monitoring side, message and
 * notice ids, share text, a hotline and a few URLs. Each constant is only a key name and holds no
 * value of its own.
 */
package com.torlelio.nurse.bean;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers add
 * nothing. Any class can read them as SPContans.NAME without implementing the interface.
 */
public interface SPContans {
//是否首次进入app
    public static final String FIRSTENTRY="firstentry";
//  用户id
    public static final String USERID="userid";
    public static final String USERNAME="username";
    public static final String PASSWORD="password";
    public static final String LOGINTYPE="logintype";
    public static final String TITLE="tilte";
    public static final String DESC="desc";
    public static final String URLSHARE="urlshare";
    public static final String HOTLINE="hotline";
    public static final String IS_WORK="is_work";
    //token
    public static final String TOKEN="token";
    //tokentype
    public static final String TOKENTYPE="tokentype";
    //refrshtoken
    public static final String REFRESHTOKEN="refreshtoken";
    //userHeadurl
    public static final String USERHEADURL="headurl";

    // 登录状态码
    public static final String SHOWSUCCESS_STATUS ="success_status";
    // 最后一次消息id
    public static final String LASTNEWID="lastnewid";
    // 是否有消息
    public static final String HASMESSAge="hasmessage";
    public static final String QH_IP = "qh_ip";


    // 最后一次公告id
    public static final String LASTNEWSID="lastnewsid";
    // 公告id
    public static final String NEWSID="newsid";
    // 监控端Token
    public static final String SURVEYTOKEN = "surveytoken";
    // 监控端TokenType
    public static final String SURVEYTOKENTYPE = "surveytokentype";
    // 监控端RefreshToken
    public static final String SURVEYREFRESHTOKEN = "surveyrefreshtoken";
    // 监控端头像
    public static final String SURVEYUSERHEADURL = "surveyheadurl";

    // 考试初始url
    public static final String examBaseUrl="examBaseUrl";
    // 服务详情url
    public static final String serviceSpecUrl="serviceSpecUrl";
}
