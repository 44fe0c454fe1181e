package com.renrorex.dingding;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrorex.dingding";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "2.5.2";
  public static final String BASE_URL = "https://api.example/api/";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String COMMON_URL = "http://common.example";
  public static final String CREDIT_URL = "https://credit.example";
  public static final String MMP_APPID = "YOUR_MMP_APPID";
}
