/*
 * Holds the preference key strings under which user profile fields and the login flag are stored.
 * UserPlugin reads USER_IS_LOGIN and clears USER_ID and CREDIT_USER_ID. The fields are public and
 * not final.
 */
package com.telvovan.commonplugin;

public class UserManagerKey {
    public static String USER_ID = "user_info_uid";
    public static String CREDIT_USER_ID = "user_info_credit_loan_uid";
    public static String USER_NICK_NAME = "user_info_nick_name";
    public static String USER_REAL_NAME = "user_info_real_name";
    public static String USER_HEAD_IMAGE_URL = "user_info_head_image_url";
    public static String USER_MOBILE = "user_info_phone_num";
    public static String USER_EMAIL = "user_info_email";
    public static String USET_AUTH = "user_info_auth";

    public static String USER_COMPANY_NAME ="user_info_company_name";
    public static String USER_NAME = "user_info_user_name";
    /**
     * Read by UserPlugin's isLogin action with a default of false.
     */
    public static String USER_IS_LOGIN = "is_login";

}
