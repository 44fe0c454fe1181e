/*
 * Shared constants: upload base addresses, record file prefixes and suffix, storage directory
 * fragments, the zip name, a default block threshold, a release flag and the environment enum.
 */
package com.telvovan.appmonitor.common;

public class Constants {
    // 请求地址
    public static final String BASE_URL = "https://collector.example/";
    public static final String BASE_URL_TEST = "http://collector-test.example/";
    /**
     * InfoWriter joins a prefix with a running index and FILE_SUFFIX, so "crash_" with index 0
     * gives crash_0.txt.
     */
    public static final String EXCEPTION_FILE = "crash_";
    public static final String NET_ERROR_FILE = "network_";
    public static final String NET_LIST_FILE = "network_";
    public static final String ANR_FILE = "anr_";
    public static final String BLOCK_FILE = "block_";
    public static final String REPORT_FILE = "report_";
    public static final String DEFAULT_EMPTY = "";
    public static final String FILE_SUFFIX = ".txt";

    public static final String SEPARATOR_CHAR = "--------------------";

    // 日志文件目录
    private static final String FILE_PATH = "/appmonitor/";
    /**
     * FILE_PATH ends with a slash and each fragment starts with one, so EXCEPTION_PATH is
     * "/appmonitor//exception/".
     */
    public static final String EXCEPTION_PATH = FILE_PATH + "/exception/";
    public static final String NET_ERROR_PATH = FILE_PATH + "/neterror/";
    public static final String ANR_PATH = FILE_PATH + "/anr/";
    public static final String BLOCK_PATH = FILE_PATH + "/block/";
    public static final String REPORT_PATH = FILE_PATH + "/report/";
    public static final String ZIP_FILE_NAME = "monitor_info.zip";

    public static final long DEFAULT_BLOCK_THRESHOLD = 3000;// 默认卡顿阈值

    /**
     * Not final, so any code can change it at run time.
     */
    public static boolean isRelease = true;

    public enum ENV {
        TEST,   //测试环境
        PRE,    //预发布环境
        PROD    //正式上线环境
    }
}
