package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * 页面跳转相关策略
 */

public interface IRouteStrategy {

    /**
     * These are the extra names that routing implementations and the pages they start share.
     * Changing a value only stays consistent if both the writer and the reader use these constants
     * rather than literals.
     */
    String INTENT_URL = "url";
    String INTENT_JSON_ROUTEBEAN = "json_routebean";
    String INTENT_PARAM_JSON = "param_json";

    /**
     * 设置缓存
     * @param isCache
     */
    void setCache(Activity activity,boolean isCache,CallbackContext callbackContext);

    /**
     * 从远端的url地址启动
     * @param url
     * @param routBeanJsonStr
     */
    void startWithRemoteUrl(Activity activity, String url, String routBeanJsonStr);


    /**
     * 启动app中的某个特殊的native页面，比如登录页面等等
     * @param routBeanJson
     * @param paramJson
     * @param callbackContext
     */
    void startWithNativePage(Activity activity,String routBeanJson,String paramJson, CallbackContext callbackContext);


    /**
     * 打开本地H5页面
     * @param url
     * @param routBeanJson
     * @param callbackContext
     */
    void startWithLocalH5(Activity activity,String url,String routBeanJson,CallbackContext callbackContext);

    /**
     * 切换tab
     * @param fromWhere
     * @param title
     * @param callbackContext
     */
    void switchTab(Activity activity,int fromWhere,String title,CallbackContext callbackContext);


    /**
     * 返回到某个指定的页面
     * @param path
     * @param callbackContext
     */
    void backTo(Activity activity,String path,CallbackContext callbackContext);



}
