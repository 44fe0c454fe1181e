/*
 * Declares no members; it is an empty class.
 */
package com.telvovan.libcore.util;

public class TabUtils {
}
