// Stands in for Apache Cordova's Android framework (cordova-android): CordovaArgs, typed access to the
// arguments a page passed to cordova.exec.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        baseArgs = args;
    }

    public boolean isNull(int index) {
        return baseArgs.isNull(index);
    }

    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }

    public boolean getBoolean(int index) throws JSONException {
        return baseArgs.getBoolean(index);
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return baseArgs.getJSONObject(index);
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        return baseArgs.getJSONArray(index);
    }
}
