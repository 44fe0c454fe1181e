package com.telvovan.libcore.util;

/**
 * Values the whole app reads: the app version and the logged-in member.
 */
public class StaticParams {
    public static String versionName = "";
    public static String uid = "";
    public static String userId = "";
    public static String token = "";
    public static String mobile = "";
    public static boolean isLogin;
}
