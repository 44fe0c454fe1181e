// Stands in for Apache Cordova's Android framework (cordova-android): PluginManager. It knows the plugin
// classes by service name, creates each plugin on first use and dispatches the page's cordova.exec calls
// and the activity's lifecycle to them.
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final Map<String, PluginEntry> entryMap = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> pluginMap = new LinkedHashMap<>();
    private final CordovaWebView app;
    private final CordovaInterface ctx;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) entryMap.put(entry.service, entry);
        }
    }

    /** Creates the plugins marked onload. */
    public void init() {
        // This only creates the onload plugins. cordova-android's init first pauses, destroys and
        // drops any plugins already created, but here a second call keeps the earlier instances.
        for (PluginEntry entry : new ArrayList<>(entryMap.values())) {
            if (entry.onload) getPlugin(entry.service);
        }
    }

    public void addService(String service, String className) {
        entryMap.put(service, new PluginEntry(service, className, false));
    }

    /** The plugin serving this service, created and initialised on first use; null if there is none. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        if (plugin != null) return plugin;
        PluginEntry entry = entryMap.get(service);
        if (entry == null) return null;
        try {
            plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
        } catch (Exception | LinkageError e) {
            LOG.e(TAG, "Error adding plugin " + entry.pluginClass + ".", e);
            return null;
        }
        plugin.privateInitialize(service, ctx, app, app.getPreferences());
        pluginMap.put(service, plugin);
        return plugin;
    }

    /** Runs one cordova.exec call of the page; every outcome answers callbackId. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            app.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION), callbackId);
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LOG.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    /** True when a plugin has taken over the navigation to url. */
    public boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : new ArrayList<>(pluginMap.values())) {
            if (plugin.onOverrideUrlLoading(url)) return true;
        }
        return false;
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onResume(multitasking);
    }

    public void onStart() {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onStart();
    }

    public void onStop() {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onStop();
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : pluginMap.values()) plugin.onDestroy();
    }
}
