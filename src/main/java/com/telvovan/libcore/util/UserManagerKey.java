package com.telvovan.libcore.util;

/**
 * 一些存储的常量key
 */
public class UserManagerKey {


    /*-----------用户信息-----------*/
    //登陆后用到的auth
    public static String authKey = "user_info_auth";
    //用户ID
    public static String uidKey = "user_info_uid";
    //信用贷用户ID
    public static String creditLoanUidKey = "user_info_credit_loan_uid";
    //用户名
    public static String userNameKey = "user_info_user_name";
    //手机号
    public static String phoneNumKey = "user_info_phone_num";
    //用户的昵称
    public static String nickNameKey = "user_info_nick_name";
    //用户的真实名称
    public static String realNameKey = "user_info_real_name";
    //用户公司名称
    public static String companyNameKey = "user_info_company_name";
    //邮件地址
    public static String emailKey = "user_info_email";
    //用户头像Url
    public static String headImageUrlKey = "user_info_head_image_url";
}
