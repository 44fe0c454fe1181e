/*
 * Cordova plugin that takes a "showRecord" call from the web page. It posts the call's first
 * argument as a CarRecordEvent on the default EventBus and echoes that same string back to the
 * page.
 */
package com.renrorex.dingding.ui.view;

import com.renrorex.dingding.model.event.CarRecordEvent;
import com.telvovan.libcore.util.SpfUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用于与车辆相关的插件
 */
public class CarRecordPlugin extends CordovaPlugin {

    public static final String PLUGIN_NAME = "CarRecordPlugin";

    private static final String action_show_record = "showRecord";

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Cordova calls pluginInitialize once after the plugin is set up, so the preferences are
        // initialised before any execute call.
        SpfUtils.init(mActivity.getApplication());
    }
    @Deprecated
    public void initSpf() {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        switch (action) {
            case action_show_record:
                // A call without arguments is answered with an error but still returns true,
                // because the action itself was recognised.
                if(args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                String data = args.getString(0);
                EventBus.getDefault().post(new CarRecordEvent(data));
                callbackContext.success(data);
                break;
            default:
                // Returning false tells Cordova that the action is unknown.
                return false;
        }

        return true;
    }
}
