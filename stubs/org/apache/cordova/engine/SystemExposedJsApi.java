// Stands in for Apache Cordova's Android framework (cordova-android): engine.SystemExposedJsApi, the object
// the page sees as window._cordovaNative. cordova.exec calls exec(service, action, callbackId, argsJson);
// the call runs on the main thread and its answer comes back through cordova.callbackFromNative.
package org.apache.cordova.engine;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaWebView;

public class SystemExposedJsApi {
    private final CordovaWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SystemExposedJsApi(CordovaWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.getPluginManager().exec(service, action, callbackId, argsJson == null ? "[]" : argsJson);
            }
        });
    }
}
