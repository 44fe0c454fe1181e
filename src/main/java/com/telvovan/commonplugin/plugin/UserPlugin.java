/*
 * A Cordova plugin that answers web-side queries about the user session. isLogin reports the
 * stored login flag as 1 or 0, and header returns a map that native code injects through setHead.
 * logout broadcasts a LogoutEvent and then removes the stored user IDs. SpfUtils is initialised in
 * pluginInitialize, before any action reads preferences.
 */
package com.telvovan.commonplugin.plugin;

import com.telvovan.commonplugin.LogoutEvent;
import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.libcore.util.SpfUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends CordovaPlugin {

    public static final String PLUGIN_NAME = "UserPlugin";
    private static final String action_isLogin = "isLogin";
    private static final String action_head = "header";
    private static final String action_logout = "logout";

    /**
     * Empty until setHead replaces it, and the header action reports an error while it stays
     * empty.
     */
    private Map<String, String>header = new HashMap<>();

    public void setHead(Map<String, String> head) {
        this.header = head;
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        SpfUtils.init(mActivity.getApplication());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        switch (action) {
            case action_isLogin:
                boolean isLogin = SpfUtils.getInstance().getBoolean(UserManagerKey.USER_IS_LOGIN, false);
                Map<String, String> map = new HashMap<>();
                // The flag is sent as a string, so a logged-in user gets {"result":"1"}.
                map.put("result", String.valueOf(isLogin ? 1 : 0));
                callbackContext.success(new JSONObject(map));
                break;
            case action_head:
                if (header.isEmpty()) {
                    callbackContext.error(" head is null");
                    break;
                }
                callbackContext.success(new JSONObject(header));
                break;
            case action_logout:
                // The event is posted before the IDs are removed. Only the two ID keys are removed
                // here, and the other stored user fields, the login flag among them, are left as
                // they are.
                EventBus.getDefault().post(new LogoutEvent());
                SpfUtils.getInstance().clearData(UserManagerKey.USER_ID);
                SpfUtils.getInstance().clearData(UserManagerKey.CREDIT_USER_ID);
                callbackContext.success();
                break;
            default:
                return false;
        }

        // Returns true for every known action. Unknown ones return false above.
        return true;
    }

    /**
     * Has no body; SpfUtils setup happens in pluginInitialize.
     */
    @Deprecated
    public void initSpf(){
    }
}
