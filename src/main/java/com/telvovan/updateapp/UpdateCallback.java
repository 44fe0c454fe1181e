/*
 * Default update-check hooks meant to be overridden: parseJson turns the response text into a
 * Result wrapping UpdateAppBean, hasNewApp opens the manager's dialog, and the before, after and
 * no-update hooks do nothing here.
 */
package com.telvovan.updateapp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvovan.updateapp.bean.Result;
import com.telvovan.updateapp.bean.UpdateAppBean;

import java.lang.reflect.Type;

public class UpdateCallback {
    /**
     * 解析json,自定义内容，如按照自己的数据格式解析数据，配置更新数据
     * <p>
     * important 这里不同的业务返回的json格式不一样，根据需求自己解析封装
     */
    protected Result<UpdateAppBean> parseJson(String url, String json) {
        Result<UpdateAppBean> result;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
        // UpdateAppBean inside Result.
        Type type = new TypeToken<Result<UpdateAppBean>>() {
        }.getType();
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields null instead of throwing.
            return null;
        }
        return result;
    }

    /**
     * 有新版本
     *
     * @param updateApp     新版本信息
     * @param updateAppModel app内容管理器
     */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppModel) {
        // The updateApp argument goes unused.
        updateAppModel.showDialogFragment();
    }

    /**
     * 网络请求之前
     */
    protected void onBefore() {

    }

    /**
     * 网络请求之后
     */
    protected void onAfter() {

    }

    /**
     * 没有新版本
     */
    protected void noNewApp(String error) {

    }

}
