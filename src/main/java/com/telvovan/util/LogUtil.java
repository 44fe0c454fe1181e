/*
 * Logging entry points with empty bodies, so calls to them produce no output.
 */
package com.telvovan.util;

/**
 * 日志工具类
 */

public class LogUtil {

    public static void logInfo(String info) {
    }

    public static void logDebug(String info) {
    }
}
