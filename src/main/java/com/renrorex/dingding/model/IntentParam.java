/*
 * Intent extra names and values shared between screens: a result code where "0" means success and
 * "-1" failure, plus keys for phone, plate, contact type and login origin.
 */
package com.renrorex.dingding.model;

public class IntentParam {

    /**
     * 执行成功标识
     */
    public static final String CODE = "code";
    /**
     * 成功
     */
    public static final String CODE_SUCCESS = "0";
    /**
     * 失败
     */
    public static final String CODE_FAIL = "-1";

    /**
     * 手机号码
     */
    public static final String PHONE = "phone";


    /**
     * 车牌号
     */
    public static final String LICENSE_PLATE = "licensePlate";

    /**
     * 类型：0-手机；1-邮箱
     */
    public static final String TYPE = "type";


    /**
     * 是否从登录页进入
     */
    public static final String ISFROMLOGIN = "isFromLogin";
}
