/*
 * Holds app-wide report values as mutable static fields that any class reads directly, for example
 * NetListInfo copying version. Only terminal and APP_CACHE_PATH have initial values here; every
 * other field stays null until some caller assigns it.
 */
package com.telvovan.appmonitor.model;

public class CommonInfo {

    public static String terminal = "2";
    public static String projectId;                // 项目id
    public static String productName;              // 当前配置的主代码产品名，非服务器发过来的
    public static String appEnvironment;           // app环境
    public static String progress;
    public static String deviceID;                 // 设备的唯一标识
    public static String deviceType;
    public static String systemVersion;
    public static String version;                  // 版本号
    public static String isRoot;                   // 是否root
    public static String cpu;                      // CPU
    public static String usedDisk;                 // 已使用SD卡空间
    public static String totalDisk;                // 总共SD卡空间
    /**
     * ANRMonitor.DIR_PATH copies this value once, when ANRMonitor loads, so assign it before that
     * class is first used.
     */
    public static String APP_CACHE_PATH = "";      // 缓存路径
    public static Long startTime;                   // app启动时的毫秒时间戳
    public static String startTimeFormat;           // app启动时间
}
