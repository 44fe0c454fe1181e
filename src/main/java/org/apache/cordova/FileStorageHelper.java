/*
 * Maps the app's private files directory to the two local H5 locations: www for the page package
 * and cordova for the framework scripts. It also checks whether a path exists; neither getter
 * creates its directory.
 */
package org.apache.cordova;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地H5资源目录
 */
public class FileStorageHelper {

    /**
     * H5包所在目录（应用私有目录下的www），页面地址为 file:// + 此目录 + /index.html#/...
     */
    public static String getHtmlFileName(Context context) {
        return new File(context.getFilesDir(), "www").getAbsolutePath();
    }

    /**
     * cordova框架js（cordova.js、cordova_plugins.js）所在目录
     */
    public static String getFramework(Context context) {
        return new File(context.getFilesDir(), "cordova").getAbsolutePath();
    }

    public static boolean checkExist(String path) {
        // A null or empty path returns false before any File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
