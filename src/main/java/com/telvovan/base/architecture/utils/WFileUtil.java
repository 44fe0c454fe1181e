package com.telvovan.base.architecture.utils;

import android.content.Context;

import java.io.File;

public class WFileUtil {

    /**
     * The app's external cache folder when there is one, else its internal cache folder.
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static File makeDirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
