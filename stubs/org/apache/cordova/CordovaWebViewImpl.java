// Stands in for Apache Cordova's Android framework (cordova-android): CordovaWebViewImpl. Plugin results
// are kept (the last ones, by callback id) and passed to the page's cordova.callbackFromNative; lifecycle
// calls go to the plugins and fire the page's pause/resume events.
package org.apache.cordova;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String TAG = "CordovaWebViewImpl";

    private final SystemWebViewEngine engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps the last 64 results by callback id for getPluginResult and drops the oldest past that;
     * cordova-android's CordovaWebViewImpl keeps no such record.
     */
    private final Map<String, PluginResult> results = new LinkedHashMap<String, PluginResult>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PluginResult> eldest) {
            return size() > 64;
        }
    };
    private CordovaInterface cordova;
    private PluginManager pluginManager;
    private CordovaPreferences preferences;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) throw new IllegalStateException();
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        // There is no allow-list check here, whereas cordova-android first asks the plugins'
        // shouldAllowNavigation or shouldOpenExternalUrl and refuses urls they reject.
        if (!openExternal) {
            if (clearHistory) engine.clearHistory();
            engine.loadUrl(url);
            return;
        }
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (ActivityNotFoundException e) {
            LOG.e(TAG, "Error loading url " + url, e);
        }
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void sendPluginResult(PluginResult cr, String callbackId) {
        synchronized (results) {
            results.put(callbackId, cr);
        }
        int status = cr.getStatus();
        boolean noResult = status == PluginResult.Status.NO_RESULT.ordinal();
        if (noResult && cr.getKeepCallback()) return;
        boolean success = noResult || status == PluginResult.Status.OK.ordinal();
        // Each result is posted straight to evaluateJavascript, whereas cordova-android queues it
        // in its NativeToJsMessageQueue.
        evaluate("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + status
                + ",[" + cr.getMessage() + "]," + cr.getKeepCallback() + ")");
    }

    /** The last result sent to callbackId, i.e. what the page's callback got. */
    public PluginResult getPluginResult(String callbackId) {
        synchronized (results) {
            return results.get(callbackId);
        }
    }

    private void evaluate(String cordovaCall) {
        final String js = "window.cordova&&" + cordovaCall + ";";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(js);
            }
        });
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!isInitialized()) return;
        pluginManager.onPause(keepRunning);
        evaluate("cordova.fireDocumentEvent('pause')");
        if (!keepRunning) engine.setPaused(true);
    }

    @Override
    public void handleResume(boolean keepRunning) {
        if (!isInitialized()) return;
        engine.setPaused(false);
        pluginManager.onResume(keepRunning);
        evaluate("cordova.fireDocumentEvent('resume')");
    }

    @Override
    public void handleStart() {
        if (isInitialized()) pluginManager.onStart();
    }

    @Override
    public void handleStop() {
        if (isInitialized()) pluginManager.onStop();
    }

    @Override
    public void handleDestroy() {
        // Only the plugins hear of it here; cordova-android also loads about:blank and destroys
        // the engine.
        if (isInitialized()) pluginManager.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (pluginManager != null) pluginManager.onNewIntent(intent);
    }
}
