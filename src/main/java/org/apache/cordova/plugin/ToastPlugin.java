/*
 * Shows a plain toast, a success or failure prompt dialog, or a progress dialog, or dismisses that
 * dialog. execute first maps each action name to a numeric code and then uses a second switch on
 * that code to choose the display call.
 */
package org.apache.cordova.plugin;

import android.os.Handler;

import com.telvovan.library.R;
import com.telvovan.ui.dialog.WDDialog;
import com.telvovan.ui.dialog.WDToast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * toast loading
 */
public class ToastPlugin extends CordovaPlugin {

    public static final String PLUGIN_NAME = "ToastPlugin";
    public static final String TOAST = "toast";
    public static final String TOAST_FAIL = "toastFail";
    public static final String TOAST_SUCCESS = "toastSuccess";
    public static final String TOAST_LOADING = "toastLoading";
    public static final String TOAST_DISMISS = "dismissLoading";

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Any unrecognised action keeps -1, reaches the default branch and returns false, so
        // Cordova treats the action as unknown.
        int type = -1;
        switch (action) {
            case TOAST:
                type = 0;
                break;
            case TOAST_FAIL:
                type = 2;
                break;
            case TOAST_SUCCESS:
                type = 1;
                break;
            case TOAST_LOADING:
                type = 3;
                break;
            case TOAST_DISMISS:
                type = 4;
                break;
        }
        switch (type) {
            case 0:// toast
                if (!checkParamVaild(args, 1, callbackContext)) return true;
                WDToast.showToast(mActivity, args.getString(0));
                callbackContext.success();
                break;
            case 1://success
                if (!checkParamVaild(args, 1, callbackContext)) return true;
                WDDialog.showPromptDialog(mActivity, args.getString(0), false, R.drawable.wd_ui_prompt_success, 1500);
                callbackContext.success();
                break;
            case 2://fail
                if (!checkParamVaild(args, 1, callbackContext)) return true;
                WDDialog.showPromptDialog(mActivity, args.getString(0), false, R.drawable.wd_ui_prompt_failure, 1500);
                callbackContext.success();
                break;
            case 3://loading
                // Loading needs three arguments: the message, the number of seconds before
                // auto-dismiss, and a flag that is passed as the second argument of
                // showProgressDialog.
                if (!checkParamVaild(args, 3, callbackContext)) return true;
                WDDialog.showProgressDialog(mActivity, args.getBoolean(2), args.getString(0));
                int time = args.getInt(1);
                // Zero or negative seconds leave the dialog up until dismissLoading is called.
                if (time <= 0) {//无需自动消失
                    callbackContext.success();
                    return true;
                }
                // The callback is answered only after the dialog is dismissed; for example, a time
                // of 2 waits 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WDDialog.dismissProgressDialog();
                        callbackContext.success();
                    }
                }, time * 1000);
                break;
            case 4://dimiss loading
                // Takes no arguments and succeeds even when no dialog is showing.
                WDDialog.dismissProgressDialog();
                callbackContext.success();
                break;
            default:
                return false;
        }
        return true;
    }
}
