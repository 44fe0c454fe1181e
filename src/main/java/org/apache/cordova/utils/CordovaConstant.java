/*
 * Holds a shared static map from string keys to InterceptBean values, with an initial capacity of
 * ten.
 */
package org.apache.cordova.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.bean.InterceptBean;

public class CordovaConstant {
     public static Map<String, InterceptBean> inceptMap=new HashMap<>(10);
}
