/*
 * String constants, each equal to its own name, that label the ID card, licence and contract
 * images.
 */
package com.renrorex.dingding.model;

public class CommonKey {
    //身份证正面  反面
    public static final String IDCARD_POSITIVE = "IDCARD_POSITIVE";
    public static final String IDCARD_OBVERSE = "IDCARD_OBVERSE";
    //手持身份证
    public static final String IDCARD_HANDLE = "IDCARD_HANDLE";
    //营业执照
    public static final String BUSINESS_LICENSE = "BUSINESS_LICENSE";
    //劳动合同
    public static final String LABOR_CONTRACT = "LABOR_CONTRACT";
}
