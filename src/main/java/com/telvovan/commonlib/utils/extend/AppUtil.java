/*
 * Answers package and version questions from the Application stored by init, which must run before
 * any other call.
 */
package com.telvovan.commonlib.utils.extend;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Facts about the running app, for code without a context of its own.
 */
public class AppUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static String getAppVersionName() {
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            // A missing versionName comes back as "", as does an unknown package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
