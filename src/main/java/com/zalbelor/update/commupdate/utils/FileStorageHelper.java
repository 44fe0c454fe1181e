/*
 * Thin wrapper delegating to the Cordova class of the same name.
 */
package com.zalbelor.update.commupdate.utils;

import android.content.Context;

/**
 * 描述：h5资源目录，与cordova加载页面的目录是同一个
 */
public class FileStorageHelper {

    public static String getHtmlFileName(Context context) {
        return org.apache.cordova.FileStorageHelper.getHtmlFileName(context);
    }
}
