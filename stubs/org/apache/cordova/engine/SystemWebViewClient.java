// Stands in for Apache Cordova's Android framework (cordova-android): engine.SystemWebViewClient. A
// navigation is first offered to the plugins (onOverrideUrlLoading); tel:, sms:, mailto: and geo: links
// open in another app.
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebView;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CordovaWebView app = parentEngine.getCordovaWebView();
        if (app == null || app.getPluginManager() == null) return false;
        if (app.getPluginManager().onOverrideUrlLoading(url)) return true;
        if (url.matches("(?is)(tel|sms|smsto|mailto|geo):.*")) {
            app.showWebPage(url, true, false, null);
            return true;
        }
        return false;
    }
}
