/*
 * Declares a public class with no fields or methods.
 */
package com.renrorex.dingding.tools;

public class DDApkUpdateUtil {
}
