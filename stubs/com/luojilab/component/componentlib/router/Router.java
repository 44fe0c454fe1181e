// Stand-in for DDComponent's componentlib Router: loads components by class name and starts them.
package com.luojilab.component.componentlib.router;

import android.util.Log;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;
import java.util.Map;

public class Router {

    private static final Map<String, IApplicationLike> components = new HashMap<>();

    /**
     * Instantiates the named IApplicationLike and calls its onCreate, once per name. A name that
     * is no such class is logged and ignored.
     */
    public static synchronized void registerComponent(String classname) {
        if (components.containsKey(classname)) return;
        try {
            Object component = Class.forName(classname).newInstance();
            if (component instanceof IApplicationLike) {
                ((IApplicationLike) component).onCreate();
                components.put(classname, (IApplicationLike) component);
            } else {
                Log.e("Router", classname + " is not an IApplicationLike");
            }
        } catch (Exception e) {
            Log.e("Router", "cannot register component " + classname, e);
        }
    }
}
