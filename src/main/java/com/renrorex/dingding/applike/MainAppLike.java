/*
 * Plugs the app into the component router. onCreate fills a map from URI path to activity class
 * and registers one router object; onStop unregisters it. The router accepts a URI only when its
 * host is "app" and its path is in the map. It opens the URI by starting the mapped activity with
 * the bundle as extras.
 */
package com.renrorex.dingding.applike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;
import com.luojilab.component.componentlib.router.ui.IComponentRouter;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.renrorex.dingding.ui.activity.ComCordovaWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app component: registers the app's UI routes, "&lt;scheme&gt;://app/&lt;path&gt;", with the
 * router; the bundle given to openUri becomes the screen's extras.
 */
public class MainAppLike implements IApplicationLike {
    /**
     * Keyed by the path with its leading slash, as Uri.getPath returns it:
     * "<scheme>://app/cordovaWebview" gives "/cordovaWebview".
     */
    private final Map<String, Class<? extends Activity>> routes = new HashMap<>();

    private final IComponentRouter router = new IComponentRouter() {
        @Override
        public boolean openUri(Context context, Uri uri, Bundle bundle) {
            Intent intent = new Intent(context, routes.get(uri.getPath()));
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A context that is not an Activity has no task to start into, so the new activity
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean verifyUri(Uri uri) {
            // Both checks must pass: a registered path under another host, or an unknown path
            // under "app", is refused.
            return "app".equals(uri.getHost()) && routes.containsKey(uri.getPath());
        }
    };

    @Override
    public void onCreate() {
        // The route is added before the router is registered, so verifyUri already sees it.
        routes.put("/cordovaWebview", ComCordovaWebActivity.class);
        UIRouter.getInstance().registerUI(router);
    }

    @Override
    public void onStop() {
        UIRouter.getInstance().unregisterUI(router);
    }
}
