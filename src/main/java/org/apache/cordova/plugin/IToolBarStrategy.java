/*
 * Defines the bottom toolbar operations a page can request, each given the hosting Activity and
 * the CallbackContext that receives its result.
 */
package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * 底部工具栏相关策略
 */
public interface IToolBarStrategy {

    void show(Activity activity, boolean animated, CallbackContext callbackContext);

    void hide(Activity activity, boolean animated, CallbackContext callbackContext);

    void setBackgroundColor(Activity activity, int color, CallbackContext callbackContext);

    void setButtonColor(Activity activity, int color, CallbackContext callbackContext);
}
