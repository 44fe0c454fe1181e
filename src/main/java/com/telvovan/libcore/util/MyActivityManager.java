/*
 * Declares no members beyond a private constructor, so other classes cannot instantiate it.
 */
package com.telvovan.libcore.util;

/**
 * Activity管理器
 */
public class MyActivityManager {
    private MyActivityManager() {
    }
}
