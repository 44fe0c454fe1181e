/*
 * Process-wide key-value store built on SecurePreferences. init(Context) must run once before
 * getInstance, which otherwise returns null. saveData picks a typed put from the value's runtime
 * class and falls back to Java serialization plus Base64 for anything else. The typed getters read
 * the simple types back, and getObject reverses the fallback. clearData and deleteAll remove
 * entries with commit, while saveData writes with apply.
 */
package com.telvovan.lib.tracker.utils;

import android.content.Context;
import android.util.Base64;

import com.telvovan.lib.sec.SecurePreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TrackerSpfUtils {
    /**
     * Shared instance, null until init runs; getInstance hands out this same object every time.
     */
    private static TrackerSpfUtils mPreferences;
    private SecurePreferences mSharedPreferences;

    private TrackerSpfUtils(Context context) {
        mSharedPreferences = new SecurePreferences(context, "PLACEHOLDER_PASSWORD", context.getPackageName());
    }

    /**
     * Only the first call builds the instance; later calls, even with a different Context, leave
     * it unchanged.
     */
    public static void init(Context context) {
        if (mPreferences == null) {
            mPreferences = new TrackerSpfUtils(context);
        }
    }

    public static synchronized TrackerSpfUtils getInstance() {
        return mPreferences;
    }

    /**
     * A null value returns without touching the store, so saveData cannot remove a key; use
     * clearData for that. Example: saveData("n", 5) matches "Integer" and calls putInt.
     * saveData("n", 5.0) is a Double, so it takes the serialization branch and must be read back
     * with getObject.
     */
    public void saveData(String key, Object object) {
        if (object == null) {
            return;
        }
        // Dispatch compares the simple class name, so only these exact boxed types and String
        // reach the typed puts.
        String type = object.getClass().getSimpleName();
        SecurePreferences.Editor editor = mSharedPreferences.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        } else {
            // If serialization throws, Object2String returns null and that null is what gets
            // stored under the key.
            editor.putString(key, Object2String(object));
        }
        editor.apply();
    }

    /**
     * Each typed getter casts the Object default to its own boxed type, so getInt(key, 0) works
     * but getInt(key, 0L) throws ClassCastException.
     */
    public boolean getBoolean(String key, Object defaultObject) {
        return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
    }

    public int getInt(String key, Object defaultObject) {
        return mSharedPreferences.getInt(key, (Integer) defaultObject);
    }

    public String getString(String key, Object defaultObject) {
        return mSharedPreferences.getString(key, (String) defaultObject);
    }

    public float getFloat(String key, Object defaultObject) {
        return mSharedPreferences.getFloat(key, (Float) defaultObject);
    }

    public long getLong(String key, Object defaultObject) {
        return mSharedPreferences.getLong(key, (Long) defaultObject);
    }

    public void clearData(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public void deleteAll(){
        SecurePreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Meant for values written by saveData's serialization branch; returns null when the key is
     * absent.
     */
    public Object getObject(String key) {
        String Obj = mSharedPreferences.getString(key, null);
        if (Obj != null) {
            return String2Object(Obj);
        } else {
            return null;
        }
    }

    /**
     * Serializes with ObjectOutputStream and Base64-encodes the bytes with DEFAULT flags, which
     * insert line breaks; an IOException leaves the result null.
     */
    private static String Object2String(Object object){
        ByteArrayOutputStream out;
        String Obj = null;
        out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(object);
            Obj = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Obj;
    }

    /**
     * Decodes with the same DEFAULT flags Object2String used, then reads a single object; any
     * exception while reading yields null.
     */
    private static Object String2Object(String string){
        byte[] buffer = Base64.decode(string.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais;
        bais = new ByteArrayInputStream(buffer);
        Object obj = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
