// Stands in for Apache Cordova's Android framework (cordova-android): CordovaWebView, the web view together
// with its plugins.
package org.apache.cordova;

import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    void loadUrl(String url);

    /** Opens url in this view, or with openExternal in another app (tel:, mailto:, a browser ...). */
    void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

    String getUrl();

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    /** Hands a plugin's result to the page's callback. */
    void sendPluginResult(PluginResult cr, String callbackId);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);
}
