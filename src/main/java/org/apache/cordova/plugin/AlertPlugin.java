/*
 * Shows a dialog for the "alert" action, built from a title, a message and a JSON array of button
 * objects, and reports the tapped button through the callback. The first button's text becomes the
 * commit button and reports 0. The second button, if given, becomes the cancel button and reports
 * 1. An empty button array is reported as an error.
 */
package org.apache.cordova.plugin;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.telvovan.ui.dialog.ios.IosDialogBuilder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * alert弹框
 */
public class AlertPlugin extends CordovaPlugin {

    public static final String PLUGIN_NAME = "AlertPlugin";

    public static final String ALERT = "alert";

    @Override
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {

        if(ALERT.equals(action)){

            // Three arguments are expected: a title string, a message string and a button array
            // such as [{"text":"OK"},{"text":"Cancel"}].
            if(checkParamVaild(args, 3, callbackContext)){
                String title = args.getString(0);
                String content = args.getString(1);
                JSONArray buttonNames = args.getJSONArray(2);
                if(null != buttonNames && buttonNames.length() != 0){
                    String leftName =  buttonNames.getJSONObject(0).getString("text");
                    String rightName = "";
                    if(buttonNames.length() > 1){
                        rightName =  buttonNames.getJSONObject(1).getString("text");
                    }

                    // The dialog is shown on mActivity, which the later cast requires to be a
                    // FragmentActivity.
                    IosDialogBuilder builder = new IosDialogBuilder();
                    builder.setTitle(title).setMessage(content)
                            .setCommit(leftName)
                            .setCancel(rightName)

                            .setCommitListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callbackContext.success(0);
                                }
                            })
                            .setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callbackContext.success(1);
                                }
                            })
                            .show((FragmentActivity) mActivity);
                }else {
                    callbackContext.error("action 异常");
                }
            }


            // True is returned for "alert" even when parameter checking fails, so Cordova treats
            // the action as handled. Any other action returns false.
            return true;
        }

        return false;

    }
}
