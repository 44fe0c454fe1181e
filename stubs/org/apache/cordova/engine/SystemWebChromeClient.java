// Stands in for Apache Cordova's Android framework (cordova-android): engine.SystemWebChromeClient, the
// WebChromeClient of a Cordova page (the WebView's own dialogs and titles).
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
