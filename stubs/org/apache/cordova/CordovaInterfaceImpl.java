// Stands in for Apache Cordova's Android framework (cordova-android): CordovaInterfaceImpl. The activity
// forwards its activity results, permission answers and saved state here; each result goes to the plugin
// that asked for it, also after the activity was recreated in between.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;

import org.json.JSONException;

public class CordovaInterfaceImpl implements CordovaInterface {
    protected Activity activity;
    protected PluginManager pluginManager;
    protected CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;
    /** Service of the plugin that waited for a result when the activity was destroyed. */
    protected String initCallbackService;
    private final SparseArray<Pair<CordovaPlugin, Integer>> permissionCallbacks = new SparseArray<>();
    private int nextPermissionCode = 1;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            activityResultCallback = null;
            throw e;
        }
    }

    /** A different plugin still waiting for a result is told that it was cancelled. */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        if (activityResultCallback != null && activityResultCallback != plugin) {
            activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        activityResultCallback = plugin;
    }

    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /** Returns whether a plugin took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null && initCallbackService != null && pluginManager != null) {
            callback = pluginManager.getPlugin(initCallbackService);
            if (callback != null) {
                // The state bundle is always null here. cordova-android saves each plugin's state
                // in onSaveInstanceState and hands the plugin back its own bundle.
                callback.onRestoreStateForActivityResult(null, new CallbackContext(initCallbackService, callback.webView));
            }
        }
        activityResultCallback = null;
        initCallbackService = null;
        // If pluginManager is not set yet, the result is dropped and false is returned.
        // cordova-android keeps such a result and delivers it once onCordovaInit runs.
        if (callback == null) return false;
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString("callbackService", activityResultCallback.getServiceName());
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        initCallbackService = savedInstanceState.getString("callbackService");
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        int code = nextPermissionCode++;
        permissionCallbacks.put(code, new Pair<>(plugin, requestCode));
        activity.requestPermissions(permissions, code);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        Pair<CordovaPlugin, Integer> callback = permissionCallbacks.get(requestCode);
        if (callback == null) return;
        permissionCallbacks.remove(requestCode);
        callback.first.onRequestPermissionResult(callback.second, permissions, grantResults);
    }
}
