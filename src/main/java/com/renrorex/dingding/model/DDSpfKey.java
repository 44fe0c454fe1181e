/*
 * Key names for values kept through the preference helper: user id, phone, login state, last
 * version, search history and auth details. DDGtIntentService reads UID here to bind the push
 * alias. The fields are static but not final, so a reassignment changes the key for every later
 * lookup.
 */
package com.renrorex.dingding.model;

public class DDSpfKey {

    public static String UID = "user_info_uid";  //uid
    public static String MOBILE = "user_info_phone_num";   //手机号
    public static String AUTH = "user_info_auth";
    //保存用户信息User的key
    public static String USER_BEAN="user_bean";
    //保存全局用户登录状态
    public static String ISLOGIN="is_login";
    //上次登录的手机号码
    public static String LAST_MOBILE="last_mobile";

    //上次更新提醒
    public static String LAST_APP_VERSION="LAST_APP_VERSION";
    //搜索历史
    public static String SEARCH_HISTORY="search_history";

    //商圈认证权限
    public static String memberAuthType="memberAuthType";
    //揽客认证权限
    public static String seekAuth="seekAuth";
    public static String collectAuth="collectAuth";  //采集赚钱
    public static String AUTHSTATUS="authStatus";
    public static String AUDITFAILREASON="auditFailReason";
    public static String SUBDATASTATUS="subDataStatus";
    public static String ISORG="isOrg";
    public static String MEMBERNAME="memberName";
    public static String IDCARDNO="idCardNo";
    public static String ORGANIZATIONNAME="organizationName";
    public static String HOTORGS="hotOrgs";
}
