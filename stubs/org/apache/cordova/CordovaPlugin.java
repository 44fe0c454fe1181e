// Stands in for Apache Cordova's Android framework (cordova-android) in the flavour this app's plugins are
// written for: CordovaPlugin, with the hosting activity at hand as mActivity and checkParamVaild for
// argument counts.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;
    protected CordovaPreferences preferences;
    protected Activity mActivity;
    private String serviceName;

    /** Called by the PluginManager right after the plugin is created. */
    public final void privateInitialize(String serviceName, CordovaInterface cordova, CordovaWebView webView, CordovaPreferences preferences) {
        this.serviceName = serviceName;
        this.cordova = cordova;
        this.webView = webView;
        this.preferences = preferences;
        this.mActivity = cordova.getActivity();
        initialize(cordova, webView);
        pluginInitialize();
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    protected void pluginInitialize() {
    }

    public String getServiceName() {
        return serviceName;
    }

    /** Returns whether the action is known; the answer itself goes through callbackContext. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** False, after an error answer, when fewer than count arguments were passed. */
    protected boolean checkParamVaild(JSONArray args, int count, CallbackContext callbackContext) {
        if (args != null && args.length() >= count) return true;
        callbackContext.error("Exception: please input at least " + count + " args");
        return false;
    }

    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The activity was recreated while this plugin waited for an activity result. */
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }
}
