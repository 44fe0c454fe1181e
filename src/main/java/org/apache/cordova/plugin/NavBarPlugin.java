/*
 * Maps navigation-bar actions from the web page onto an INavBarStrategy that does the UI work,
 * first converting JSON arguments into booleans, colors and drawables. The strategy must be
 * injected through setNavBarStrategy before any execute call, or execute throws. show, hide, both
 * left-back-button actions and the fade-out toggle are posted to the UI thread. The title,
 * right-button and color actions call the strategy directly on the calling thread. Most branches
 * catch their own exceptions and report them through the callback's error.
 */
package org.apache.cordova.plugin;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.AppBarLayout;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 导航栏相关插件实现
 */
public class NavBarPlugin extends CordovaPlugin {

    /**
     * Action names compared against the action string passed to execute; each branch below handles
     * one of them.
     */
    private static String action_add_right_button = "addRightButton";
    private static String action_set_title = "setTitle";
    private static String action_remove_right_button = "removeRightButton";
    private static String action_set_backgroundcolor = "setBackgroundColor";
    private static String action_set_title_color = "setTitleColor";
    private static String action_show = "show";
    private static String action_hide = "hide";
    private static String action_addLeftBackButtonActionEvent = "addLeftBackButtonActionEvent";
    private static String action_removeLeftBackButtonActionEvent = "removeLeftBackButtonActionEvent";
    private static String action_enable_fadeOut_on_scroll = "enableFadeOutOnScroll";
    private static String action_set_right_button_enable = "setRightButtonEnable";
    private static String action_set_right_button_color = "setButtonColor";


    /**
     * Receives every navigation-bar operation and must be non-null for execute to get past its
     * first check.
     */
    private INavBarStrategy navBarStrategy;

    public void setNavBarStrategy(INavBarStrategy navBarStrategy) {
        this.navBarStrategy = navBarStrategy;
    }

    @Override
    public boolean execute(String action, final JSONArray args,final CallbackContext callbackContext)
            throws JSONException {
        // Fails fast here rather than dereferencing a missing strategy in each branch below.
        if ( navBarStrategy == null ){
            throw new IllegalArgumentException("navBarStrategy is null");
        }
        if (action_show.equals(action)) {
            try {
                // getString renders a JSON null as the string "null", so a null argument, like a
                // missing one, falls back to showTitle(false). Otherwise the first argument is
                // read as a boolean, for example [true].
                if(args.length() >= 1 && !args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getBoolean runs later inside the Runnable, so its JSONException has
                            // to be caught here; the outer try has already returned by then.
                            try {
                                NavBarPlugin.this.navBarStrategy.showTitle(mActivity,args.getBoolean(0),callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavBarPlugin.this.navBarStrategy.showTitle(mActivity, false,callbackContext);
                        }
                    });
                }
            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }else if ( action_hide.equals(action) ) {
            try {
                // Same argument rule as show: an absent or null first argument means
                // hideTitle(false).
                if(args.length() >= 1 && !args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                NavBarPlugin.this.navBarStrategy.hideTitle(mActivity, args.getBoolean(0),callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavBarPlugin.this.navBarStrategy.hideTitle(mActivity, false,callbackContext);
                        }
                    });
                }
            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;

        } else if ( action_addLeftBackButtonActionEvent.equals(action)) {
            try {
                // The first argument is read as a string on the UI thread and passed to the
                // strategy.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NavBarPlugin.this.navBarStrategy.addLeftBackButtonActionEvent(mActivity,args.getString(0),callbackContext);
                        } catch (JSONException e) {
                            callbackContext.error("Exception: " + e.getMessage());
                        }
                    }
                });

            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        } else if ( action_removeLeftBackButtonActionEvent.equals(action)) {

                // Needs no arguments; the strategy is told to drop the event on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NavBarPlugin.this.navBarStrategy.removeLeftBackButtonActionEvent(mActivity,callbackContext);
                    }
                });

            return true;
        }
        else if (action_set_title.equals(action)) {
            try {
                // Unlike show and hide, the title is set without posting to the UI thread, so the
                // strategy runs on whatever thread called execute.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                String title = args.getString(0);
                this.navBarStrategy.setTitleName(mActivity, title, callbackContext);
            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        } else if ( action_add_right_button.equals(action) ) {
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                // Reads the name, icon path and method name from positions 0, 1 and 2. A missing
                // position throws JSONException, which the catch turns into an error callback.
                String name = args.getString(0);
                String iconPath = args.getString(1);
                String method = args.getString(2);
                this.navBarStrategy.addRightButton(mActivity, name, iconPath,method, callbackContext);
            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }  else if (action_remove_right_button.equals(action) ) {
            try {
                this.navBarStrategy.removeRightButton(mActivity,callbackContext);


            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }  else if (action_set_backgroundcolor.equals(action) ) {
            try {
                if (checkParamVaild(args, 1, callbackContext)){
                    // Two or more arguments select a gradient and a single argument selects a
                    // solid color. For example, ["#FF0000","#0000FF","vertical"] gives a
                    // red-to-blue gradient running top to bottom.
                    if(args.length() >=2){
                        CordovaArgs cordovaArgs = new CordovaArgs(args);
                        // All three positions must be non-null. JSONArray.isNull is true for an
                        // index past the end, so two arguments alone are rejected here.
                        if(cordovaArgs.isNull(0) || cordovaArgs.isNull(1) || cordovaArgs.isNull(2)){
                            callbackContext.error("参数非法,请检查");
                            return true;
                        }
                        int startColor = parseColorStr(cordovaArgs.getString(0));
                        int endColor = parseColorStr(cordovaArgs.getString(1));
                        // Any third value other than "vertical" (compared case-insensitively)
                        // keeps the left-to-right gradient.
                        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                        if( "vertical".equalsIgnoreCase(cordovaArgs.getString(2))){
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        }
                        int[] colors = new int[]{startColor,endColor};
                        GradientDrawable gradientDrawable = new GradientDrawable(orientation,colors);
                        this.navBarStrategy.setBackgroundDrawable(mActivity,gradientDrawable,callbackContext);
                    }else {
                        // Single-color path: "0x336699" and "336699" both become #336699 through
                        // parseColorStr.
                        int color = parseColorStr(args.getString(0));
                        this.navBarStrategy.setBackgroundcolor(mActivity, color,callbackContext);

                    }


                }

            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }
        else if (action_set_title_color.equals(action) ) {
            try {
                    // Accepts "0x"-prefixed or bare hex digits: "0xFFFFFF" becomes "#FFFFFF", and
                    // "FFFFFF" gets "#" prepended. A parse failure reaches the catch and goes to
                    // the error callback.
                    int color = 0;

                if(args.getString(0).contains("0x")){
                    color = Color.parseColor(args.getString(0).replace("0x", "#"));
                }  else {
                    color = Color.parseColor("#" + args.getString(0));
                }
                    this.navBarStrategy.setTitleColor(mActivity, color, callbackContext);
            } catch ( Exception e ) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            return true;
        }else if ( action_set_right_button_enable.equals(action)){
            // The strategy is not given the callback, so this branch sends no result itself. A bad
            // first argument throws JSONException out of execute.
            boolean enable = args.getBoolean(0);
            this.navBarStrategy.setRightButtonEnable(enable);
            return true;
        }else if ( action_set_right_button_color.equals(action)){
                // Same hex parsing as setTitleColor, but without a catch, so an unparsable color's
                // IllegalArgumentException leaves execute.
                int color = 0;
                if(args.getString(0).contains("0x")){
                    color = Color.parseColor(args.getString(0).replace("0x", "#"));
                }  else {
                    color = Color.parseColor("#" + args.getString(0));
                }
                this.navBarStrategy.setRightButtonColor(color);
            return true;

        }else if ( action_enable_fadeOut_on_scroll.equals(action)){
            // With enable true, the app bar's first child gets the snap and scroll flags, so it
            // scrolls away with the content. With false, the flags are cleared to 0 and the child
            // stays fixed.
            if (checkParamVaild(args, 1, callbackContext)){
                CordovaArgs cordovaArgs = new CordovaArgs(args);
                final boolean enable = cordovaArgs.getBoolean(0);
                final AppBarLayout appBarLayout = this.navBarStrategy.getAppBarLayout();
                // When the strategy returns no AppBarLayout nothing happens, but the action is
                // still reported as handled.
                if ( appBarLayout != null ){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The layout params are changed and then set back on the same child so
                            // that the new scroll flags take effect.
                            AppBarLayout.LayoutParams params =(AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
                            params.setScrollFlags(enable?AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP|AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL:0);
                            appBarLayout.getChildAt(0).setLayoutParams(params);
                        }

                    });
                }
            }
            return true;
        }

        // Unknown actions return false, which Cordova treats as an invalid action.
        return false;
    }

    /**
     * Converts "0x"-prefixed, "#"-prefixed or bare hex strings to a color int: "0xFF8800" and
     * "FF8800" both become #FF8800. Anything Color.parseColor rejects yields Color.WHITE.
     */
    private int parseColorStr(String colorStr) {
        int color = Color.WHITE;
        try {
            if (colorStr.startsWith("0x")) {
                color = Color.parseColor(colorStr.replace("0x", "#"));
            } else if (colorStr.startsWith("#")) {
                color = Color.parseColor(colorStr);
            } else {
                color = Color.parseColor("#" + colorStr);
            }
        } catch (IllegalArgumentException e) {
            // unparsable input falls back to white
        }
        return color;
    }

}
