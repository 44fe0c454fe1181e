/*
 * Bridges local broadcasts between page script and native code. execute reads the event name from
 * args[0], then does one of three things: sends a broadcast whose extras are the fields of
 * args[1], registers a receiver for the name, or unregisters it. The receivers map is the shared
 * state and holds at most one receiver per name, so repeated add calls never deliver an event
 * twice. onDestroy unregisters whatever remains. Each broadcast received is turned into a
 * JavaScript call on the web view, with its extras passed as a JSON object.
 */
package org.apache.cordova.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * H5与原生之间的本地广播
 * "fireNativeEvent"：发出广播 [eventName, data]，data的每个字段作为extra
 * "addEventListener"/"removeEventListener"：[eventName]，收到的广播以 window.broadcaster.fireEvent(eventName, extras) 通知H5
 */
public class CDVBroadcaster extends CordovaPlugin {

    /**
     * Keyed by event name. Each entry is also registered with LocalBroadcastManager, and the two
     * are kept in step by add, remove and onDestroy.
     */
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Every action needs at least the event name. When this check fails, execute still returns
        // true, so Cordova does not treat the call as an unknown action.
        if (!checkParamVaild(args, 1, callbackContext)) return true;
        final String eventName = args.getString(0);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        if ("fireNativeEvent".equals(action)) {
            Intent intent = new Intent(eventName);
            JSONObject data = args.optJSONObject(1);
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value is sent as text through optString; for example, {"count":3}
                    // gives the extra "count" with the value "3".
                    intent.putExtra(key, data.optString(key));
                }
            }
            manager.sendBroadcast(intent);
        } else if ("addEventListener".equals(action)) {
            if (!receivers.containsKey(eventName)) {
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // quote turns the event name into a JavaScript string literal. The
                        // window.broadcaster&& guard skips the call when the page has not defined
                        // broadcaster.
                        webView.loadUrl("javascript:window.broadcaster&&window.broadcaster.fireEvent("
                                + JSONObject.quote(eventName) + "," + toJson(intent.getExtras()) + ")");
                    }
                };
                receivers.put(eventName, receiver);
                manager.registerReceiver(receiver, new IntentFilter(eventName));
            }
        } else if ("removeEventListener".equals(action)) {
            // Removing a name that was never added changes nothing, but the call still reports
            // success.
            BroadcastReceiver receiver = receivers.remove(eventName);
            if (receiver != null) manager.unregisterReceiver(receiver);
        } else {
            return false;
        }
        callbackContext.success();
        return true;
    }

    /**
     * Converts broadcast extras to JSON through JSONObject.wrap. Null extras give an empty object,
     * and a key whose put throws is skipped instead of aborting the whole conversion.
     */
    private static JSONObject toJson(Bundle extras) {
        JSONObject json = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        for (BroadcastReceiver receiver : receivers.values()) {
            manager.unregisterReceiver(receiver);
        }
        // Clearing the map lets a later addEventListener register the same name again.
        receivers.clear();
    }
}
