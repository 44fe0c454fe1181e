/*
 * Cordova plugin that opens a city picker and returns the chosen regions to JavaScript as a JSON
 * array. execute handles "initialize", which only logs the token, and "show", which reads the
 * level range and colour from an options object in args[0]. "show" then starts CityPickerActivity
 * with request code 1000 and keeps the callback. onActivityResult turns up to three returned City
 * entries into CityH5 objects, serialises them with Gson, parses the result as a JSONArray and
 * answers the kept callback. Other methods return false.
 */
package com.telvovan.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;
import com.telvovan.http.CityH5;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CitySelectPlugin extends CordovaPlugin {
    private static final String initialize = "initialize";
    private static final String show = "show";
    /**
     * Set by "show" and used in onActivityResult, and each later "show" overwrites it.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String method, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (initialize.equals(method)) {
            try {
                // Missing args is reported through the callback, yet the method still returns true
                // because the call was handled.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                String token = args.getString(0);
                Log.d("cordova", "token = " + token);
                callbackContext.success();
            } catch (Exception e) {
                // Any exception becomes an error callback instead of leaving execute.
                callbackContext.error("Exception:" + e);
            }
            return true;
        } else if (show.equals(method)) {
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                // Kept before the picker starts so that onActivityResult can answer this call.
                this.mCallbackContext = callbackContext;
                cordova.setActivityResultCallback(this);
                Intent intent = new Intent(mActivity, CityPickerActivity.class);
                // args[0] must be an object with integer "upLevel" and "downLevel" and a string
                // "color". A missing key throws, is caught below and sent as an error before the
                // picker starts. Note that upLevel becomes maxLevel and downLevel becomes
                // minLevel.
                intent.putExtra("maxLevel", args.getJSONObject(0).getInt("upLevel"));
                intent.putExtra("minLevel", args.getJSONObject(0).getInt("downLevel"));
                intent.putExtra("color", args.getJSONObject(0).getString("color"));
                // Request code 1000 must match the check in onActivityResult.
                cordova.startActivityForResult(CitySelectPlugin.this, intent, 1000);
            } catch (Exception e) {
                callbackContext.error("Exception:" + e);
            }
            return true;
        } else {
            // False tells Cordova that the method is not supported.
            return false;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK result with a "result" extra is answered, so a cancelled picker gets no
        // reply.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && intent.getSerializableExtra("result") != null) {
            List<City> cityInfos = (ArrayList<City>) intent.getSerializableExtra("result");
            List<CityH5> amartCitys = new ArrayList<CityH5>();
            // Keeps at most the first three entries in order. A list of 4 gives 3, a list of 2
            // gives 2, and an empty list gives an empty JSON array.
            if (cityInfos.size() > 2) {
                City cityInfo0 = cityInfos.get(0);
                City cityInfo1 = cityInfos.get(1);
                City cityInfo2 = cityInfos.get(2);
                amartCitys.add(new CityH5(cityInfo0.getRegionCode(), cityInfo0.getName()));
                amartCitys.add(new CityH5(cityInfo1.getRegionCode(), cityInfo1.getName()));
                amartCitys.add(new CityH5(cityInfo2.getRegionCode(), cityInfo2.getName()));
            } else if (cityInfos.size() > 1) {
                City cityInfo0 = cityInfos.get(0);
                City cityInfo1 = cityInfos.get(1);
                amartCitys.add(new CityH5(cityInfo0.getRegionCode(), cityInfo0.getName()));
                amartCitys.add(new CityH5(cityInfo1.getRegionCode(), cityInfo1.getName()));
            } else if (cityInfos.size() == 1) {
                City cityInfo0 = cityInfos.get(0);
                amartCitys.add(new CityH5(cityInfo0.getRegionCode(), cityInfo0.getName()));
            }
            try {
                Gson gson = new Gson();
                // Gson writes each CityH5 from its fields, and the string is parsed again because
                // success takes a JSONArray.
                String string = gson.toJson(amartCitys);
                JSONArray jsonArray = new JSONArray(string);
                mCallbackContext.success(jsonArray);
            } catch (JSONException e) {
                // A parse failure only prints the stack trace, so the callback gets no answer.
                e.printStackTrace();
            }
        }
    }
}
