// Stands in for Apache Cordova's Android framework (cordova-android): engine.SystemWebViewEngine. It binds
// a SystemWebView to its CordovaWebView: JavaScript on, the default clients and the "_cordovaNative" bridge
// through which the page's cordova.exec reaches the plugins.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.view.View;

import org.apache.cordova.CordovaWebView;

public class SystemWebViewEngine {
    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView) {
        this.parentWebView = parentWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        webView.addJavascriptInterface(new SystemExposedJsApi(parentWebView), "_cordovaNative");
    }

    public View getView() {
        return webView;
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    public void setPaused(boolean value) {
        if (value) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }
}
