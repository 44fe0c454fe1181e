/*
 * Shares objects between screens under string keys without keeping them alive. Each value is
 * wrapped in a WeakReference inside one shared map, so it can be collected once nothing else holds
 * it.
 */
package com.telvovan.component.contacts.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**多Activity之间传递大对象*/
public class WeakDataHolder {

    private static WeakDataHolder instance;
    private Map<String, WeakReference<Object>> cache = new HashMap<String, WeakReference<Object>>();

    public static WeakDataHolder getInstance() {
        if (instance == null) {
            synchronized (WeakDataHolder.class) {
                if (instance == null) {
                    instance = new WeakDataHolder();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object data) {
        cache.put(key, new WeakReference<>(data));
    }

    public Object get(String key) {
        // Put the key first: for an unknown key cache.get returns null and the chained get throws,
        // and a value that has been collected comes back as null.
        return cache.get(key).get();
    }
}
