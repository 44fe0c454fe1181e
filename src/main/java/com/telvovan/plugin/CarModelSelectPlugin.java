/*
 * Cordova plugin that lets JavaScript open a vehicle brand picker and get back the names of the
 * chosen car. "initialize" reads a token argument, logs it and succeeds at once. "show" keeps the
 * callback, registers the plugin for activity results and starts the picker with request code
 * 1001. onActivityResult then builds a JSON object from the returned CarInfo and answers the kept
 * callback. Any other action goes to the base class.
 */
package com.telvovan.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.component.vehicle.BrandActivity;
import com.telvovan.http.CarInfo;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarModelSelectPlugin extends CordovaPlugin {
    /**
     * Set by "show" and answered later in onActivityResult, and each new "show" call replaces it.
     */
    private CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("initialize".equals(action)) {

            // With empty args, getString(0) throws a JSONException, which leaves execute uncaught.
            String token = args.getString(0);
            Log.d("cordova", "token = " + token);
            callbackContext.success();
        } else if ("show".equals(action)) {
            this.callbackContext= callbackContext;
            // Routes the picker's result back to this plugin's onActivityResult.
            cordova.setActivityResultCallback(this);
            Intent intent = new Intent(mActivity, BrandActivity.class);
            intent.putExtra("minLevel", BrandActivity.Companion.getLEVEL_STYLE());
            intent.putExtra(BrandActivity.Companion.getIS_SHOW_ALL(), false);
            // Request code 1001 must match the check in onActivityResult, or the kept callback is
            // never answered.
            cordova.startActivityForResult((CordovaPlugin) CarModelSelectPlugin.this, intent,1001);
        }else {
            return super.execute(action, args, callbackContext);

        }
        // Returning true marks the action as handled, and for "show" the answer comes later.
        return true;
    }

    @Override
    public boolean execute(String action, String message, CallbackContext context) throws JSONException {
        Log.d("cordova", "CarModelSelectPlugin : " + action);
        return super.execute(action, message, context);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK result carrying a "carInfo" extra is answered, so a cancelled picker
        // gets no reply.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent.getSerializableExtra("carInfo") != null) {
            CarInfo info = (CarInfo) intent.getSerializableExtra("carInfo");
            // Null or empty names are left out, so a pick with only a brand gives {"brandName":
            // ...} with no model keys.
            HashMap map = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(info.getBrandName())) {
                map.put("brandName", info.getBrandName());
            }
            if (!TextUtils.isEmpty(info.getModelName())) {
                map.put("modelName", info.getModelName());
            }
            if (!TextUtils.isEmpty(info.getModelDetail())) {
                map.put("modelDetail", info.getModelDetail());
            }
            JSONObject jsonObject = new JSONObject(map);
            Log.d("cordova", "jsonObject = " + jsonObject.toString());
            callbackContext.success(jsonObject);

        }
    }
}
