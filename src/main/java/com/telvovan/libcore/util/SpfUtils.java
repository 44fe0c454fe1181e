/*
 * Wraps the WDSpfHelper singleton behind a stateless singleton of its own. Each call fetches
 * WDSpfHelper.getInstance() again, so init, or some other WDSpfHelper.init, must have run before
 * the first read or write.
 */
package com.telvovan.libcore.util;

import android.content.Context;

import com.telvovan.base.architecture.data.WDSpfHelper;

/**
 * The app's preferences as the older screens and the web plugins reach them: the same store as
 * {@link WDSpfHelper}.
 */
public class SpfUtils {
    private static final SpfUtils INSTANCE = new SpfUtils();

    public static void init(Context context) {
        WDSpfHelper.init(context);
    }

    public static SpfUtils getInstance() {
        return INSTANCE;
    }

    private WDSpfHelper store() {
        return WDSpfHelper.getInstance();
    }

    public void put(String key, Object value) {
        store().saveData(key, value);
    }

    /**
     * Returns the stored value without a type, as saved by put.
     */
    public Object get(String key) {
        return store().getObject(key);
    }

    /**
     * Does exactly what getString(key, defValue) does.
     */
    public String get(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public void clearData(String key) {
        store().clearData(key);
    }
}
