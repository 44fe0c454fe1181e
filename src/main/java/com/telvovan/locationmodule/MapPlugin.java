/*
 * Handles the page's location request by subscribing to a LocationRequester and answering through
 * the CallbackContext once a fix arrives. execute itself returns straight away.
 */
package com.telvovan.locationmodule;

import com.amap.api.location.AMapLocation;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Gives the page one location fix: getLocation answers {latitude, longitude, province, city,
 * district, adCode, address}, or the AMap error info.
 */
public class MapPlugin extends CordovaPlugin {

    private static final String GET_LOCATION = "getLocation";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, which Cordova reports to the page as an invalid action.
        if (!GET_LOCATION.equals(action)) return false;
        // High-accuracy mode is set only when nothing has set RxLocation up before; an earlier
        // initialize keeps its own mode.
        if (RxLocation.sContext == null) RxLocation.initialize(mActivity, 1);
        // take(1) makes sure the callback is answered at most once per call.
        new LocationRequester<AMapLocation>().requestLocation()
                .take(1)
                .subscribe(new Action1<AMapLocation>() {
                    @Override
                    public void call(AMapLocation location) {
                        if (location.getErrorCode() != 0) {
                            // The error text is the code, a colon, then the SDK's info; a timeout
                            // gives ERROR_CODE_FAILURE_LOCATION's value followed by :location
                            // timed out.
                            callbackContext.error(location.getErrorCode() + ":" + location.getErrorInfo());
                            return;
                        }
                        try {
                            callbackContext.success(new JSONObject()
                                    .put("latitude", location.getLatitude())
                                    .put("longitude", location.getLongitude())
                                    .put("province", location.getProvince())
                                    .put("city", location.getCity())
                                    .put("district", location.getDistrict())
                                    .put("adCode", location.getAdCode())
                                    .put("address", location.getAddress()));
                        } catch (JSONException e) {
                            callbackContext.error("Exception:" + e);
                        }
                    }
                });
        return true;
    }
}
