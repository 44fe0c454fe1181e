/*
 * Reads the system property ro.miui.ui.version.name by reflection once, when the class loads, and
 * records whether it equals V6.
 */
package com.telvovan.libcore.util;


import java.lang.reflect.Method;

public class SystemBarTintManager {

    /**
     * 判断是否是Miui
     */
    static private String miuiVersionName;
    static private boolean miuiV6;

    static {
        // Any reflection failure is printed, and leaves miuiVersionName null and miuiV6 false.
        try {
            Class sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getDeclaredMethod("get", new Class[]{String.class});
            // The Class object passed as receiver is ignored, because reflection ignores the
            // receiver when invoking a static method.
            miuiVersionName = (String) get.invoke(sp, new Object[]{"ro.miui.ui.version.name"});
            miuiV6 = "V6".equals(miuiVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SystemBarConfig {

    }
}
