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
  /**
   * The one runtime setting that points the back ends at a server on this machine, such as the
   * stand-in server: -Ddingding.server=http://127.0.0.1:<port>/ . Unset, the hosts below are the
   * production ones.
   */
  public static final String SERVER = System.getProperty("dingding.server");
  public static final String BASE_URL = SERVER == null ? "https://api.example/api/" : SERVER + "api/";
  public static final String FILES_URL = SERVER == null ? "http://files.example" : SERVER + "files/";
  public static final String OSS_ENDPOINT = SERVER == null ? "https://oss-cn-shanghai.aliyuncs.com"
      : SERVER.substring(0, SERVER.length() - 1);
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String COMMON_URL = "http://common.example";
  public static final String CREDIT_URL = "https://credit.example";
  public static final String MMP_APPID = "YOUR_MMP_APPID";
}
