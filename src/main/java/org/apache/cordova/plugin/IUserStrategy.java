package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * 获取用户信息相关策略
 *
 */

public interface IUserStrategy {


    /**
     * 返回当前登录状态
     * @param reLogin
     * @param callbackContext
     */
    void isLogin(Activity activity,boolean reLogin, CallbackContext callbackContext);

    /**
     * 获取用户信息
     * @param type
     * @param callbackContext
     */
    void userInfo(Activity activity,String type, CallbackContext callbackContext);

}
