/*
 * Stores any object as Gson JSON under a key in a private preferences file, and reads it back as a
 * requested class.
 */
package com.telvovan.mmplib.splashview.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps beans as JSON in the library's own preferences.
 */
public class BeanSave {

    private final SharedPreferences mSp;
    private final Gson mGson = new Gson();

    public BeanSave(Context context) {
        mSp = context.getSharedPreferences("wd_mmp_bean", Context.MODE_PRIVATE);
    }

    public <T> T getDataBean(String key, Class<T> clazz) {
        String json = mSp.getString(key, null);
        // A key that was never stored gives null instead of a parse attempt.
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    public void setDataBean(String key, Object bean) {
        // apply() writes to disk in the background, while reads from these preferences see the new
        // value at once.
        mSp.edit().putString(key, mGson.toJson(bean)).apply();
    }
}
