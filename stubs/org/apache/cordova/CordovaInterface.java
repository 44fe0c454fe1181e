// Stands in for Apache Cordova's Android framework (cordova-android): CordovaInterface, what plugins may ask
// of the activity that hosts them.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    /** Starts an activity; its result goes to command.onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    /** The answer goes to plugin.onRequestPermissionResult with this requestCode. */
    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);
}
