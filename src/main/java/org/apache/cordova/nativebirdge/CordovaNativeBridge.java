/*
 * Process-wide registry that hands out one shared instance through double-checked locking and maps
 * string keys to any plugin object. Every map access is synchronized on that instance, and a null
 * key or plugin is ignored.
 */
package org.apache.cordova.nativebirdge;

import java.util.HashMap;

public class CordovaNativeBridge {

    /**
     * Declared volatile so that a thread which sees a non-null value also sees a fully constructed
     * object.
     */
    private static volatile CordovaNativeBridge instance;

    private CordovaNativeBridge() {  }

    public static CordovaNativeBridge getInstance() {
        if (instance == null) {
            synchronized (CordovaNativeBridge.class) {
                if (instance == null) {
                    instance = new CordovaNativeBridge();
                }
            }
        }
        return instance;
    }

    private HashMap<String,Object> plugins=new HashMap<String,Object>();

    public synchronized void bindPlugin(String key,Object plugin){
        if (key==null||plugin==null)
            return;
        plugins.put(key,plugin);
    }

    public synchronized Object getPlugin(String key){
        if (key==null){
            return null;
        }
        return plugins.get(key);
    }

    public synchronized void removePlugin(String key){
        if (key==null){
            return;
        }
        plugins.remove(key);
    }
}
