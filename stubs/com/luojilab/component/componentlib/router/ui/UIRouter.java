// Stand-in for DDComponent's componentlib UIRouter: hands a uri to the first registered
// IComponentRouter that serves it.
package com.luojilab.component.componentlib.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UIRouter {

    private static final UIRouter instance = new UIRouter();
    private final List<IComponentRouter> routers = new CopyOnWriteArrayList<>();

    public static UIRouter getInstance() {
        return instance;
    }

    public void registerUI(IComponentRouter router) {
        if (!routers.contains(router)) routers.add(router);
    }

    public void unregisterUI(IComponentRouter router) {
        routers.remove(router);
    }

    public boolean openUri(Context context, String uri, Bundle bundle) {
        return openUri(context, Uri.parse(uri), bundle);
    }

    /** False when no registered router serves the uri. */
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        for (IComponentRouter router : routers) {
            if (router.verifyUri(uri)) return router.openUri(context, uri, bundle);
        }
        Log.w("UIRouter", "no router for " + uri);
        return false;
    }
}
