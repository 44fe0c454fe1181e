/*
 * Forwards toolbar show, hide and colour requests to an IToolBarStrategy that must be set with
 * setNavBarStrategy first, because execute throws without it. Each strategy call is posted to the
 * UI thread and receives callbackContext so the strategy can answer it. show and hide read an
 * optional boolean that defaults to false. The colour actions turn a hex string into an Android
 * colour int before passing it on.
 */
package org.apache.cordova.plugin;

import android.graphics.Color;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ToolBarPlugin extends CordovaPlugin {

    /**
     * Null until setNavBarStrategy is called.
     */
    private IToolBarStrategy toolStrategy;

    private static String action_show = "show";
    private static String action_hide = "hide";
    private static String action_set_background_color = "setBackgroundColor";
    private static String action_set_button_color = "setButtonColor";


    public void setNavBarStrategy(final IToolBarStrategy toolStrategy) {
        this.toolStrategy = toolStrategy;
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (toolStrategy == null) throw new IllegalArgumentException("toolStrategy is null");
        if (action_show.equals(action)) {
            try {
                // A missing first argument, or one whose string form is "null" (a JSON null, for
                // example), is treated as false.
                if (args.length() < 1 || args.getString(0).equals("null")) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolStrategy.show(mActivity, false, callbackContext);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getBoolean is read inside the runnable, so a value that is not a
                                // boolean is reported through the callback from the UI thread
                                // rather than from execute.
                                toolStrategy.show(mActivity, args.getBoolean(0), callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        } else if (action_hide.equals(action)) {
            try {
                // Same argument handling as show: a missing or "null" first argument means false.
                if (args.length() < 1 || args.getString(0).equals("null")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolStrategy.hide(mActivity, false, callbackContext);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                toolStrategy.hide(mActivity, args.getBoolean(0), callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        } else if (action_set_background_color.equals(action)) {//更改导航按钮的背景颜色
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // "0xFF0000" becomes "#FF0000" and "FF0000" becomes "#FF0000".
                                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
                                // throws IllegalArgumentException otherwise, which the catch below
                                // reports.
                                int color = args.getString(0).contains("0x")
                                        ? Color.parseColor(args.getString(0).replace("0x", "#"))
                                        : Color.parseColor("#" + args.getString(0));

                                toolStrategy.setBackgroundColor(mActivity, color, callbackContext);
                            } catch (Exception e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        } else if (action_set_button_color.equals(action)) {//更改导航按钮的颜色
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parses the colour the same way as setBackgroundColor, so the
                                // same hex forms are accepted.
                                int color = args.getString(0).contains("0x")
                                        ? Color.parseColor(args.getString(0).replace("0x", "#"))
                                        : Color.parseColor("#" + args.getString(0));
                                toolStrategy.setButtonColor(mActivity, color, callbackContext);
                            } catch (Exception e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }
        // Actions not listed above return false, so Cordova reports them as unknown.
        return false;
    }
}
