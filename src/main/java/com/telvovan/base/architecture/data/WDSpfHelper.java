/*
 * Stores and reads key-value settings through a SecurePreferences instance held in a process-wide
 * singleton. saveData routes Integer, Boolean, String, Float and Long values to the matching typed
 * setter. Any other value is turned by Java serialization into a Base64 string, which getObject
 * turns back into an object. The typed getters return the given default when the lookup throws a
 * ClassCastException. Until init has been called, getInstance returns null.
 */
package com.telvovan.base.architecture.data;

import android.content.Context;
import android.util.Base64;

import com.telvovan.lib.sec.SecurePreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class WDSpfHelper {

    private SecurePreferences mSharedPreferences;
    private static WDSpfHelper mPreferences;

    /**
     * Private, so the only instance comes from init.
     */
    private WDSpfHelper(Context context) {
        mSharedPreferences = new SecurePreferences(context, "PREFS_SECRET_PLACEHOLDER", context.getPackageName());
    }

    /**
     * Not synchronized, unlike getInstance; only the first call creates the instance, and contexts
     * passed later are ignored.
     */
    public static void init(Context context) {
        if (mPreferences == null) {
            mPreferences = new WDSpfHelper(context);
        }
    }

    public static synchronized WDSpfHelper getInstance() {
        return mPreferences;
    }

    public void saveData(String key, Object value) {
        // A null value is skipped, leaving any stored value in place.
        if (value != null) {
            // Dispatch is by simple class name, so a Double 1.5 or a Short takes the serialization
            // branch and must be read back with getObject, not a typed getter.
            String typeName = value.getClass().getSimpleName();
            SecurePreferences.Editor editor = mSharedPreferences.edit();
            if ("Integer".equals(typeName)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(typeName)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("String".equals(typeName)) {
                editor.putString(key, (String) value);
            } else if ("Float".equals(typeName)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(typeName)) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, Object2String(value));
            }
            // Uses apply here, whereas clearData and deleteAll call commit.
            editor.apply();
        }
    }

    public boolean getBoolean(String key, Object defValue) {
        try {
            // A ClassCastException raised inside the try returns defValue instead; the other typed
            // getters follow the same pattern.
            return mSharedPreferences.getBoolean(key, (Boolean) defValue);
        } catch (ClassCastException e) {
            return (Boolean) defValue;
        }
    }

    public int getInt(String key, Object defValue) {
        try {
            return mSharedPreferences.getInt(key, (Integer) defValue);
        } catch (ClassCastException e) {
            return (Integer) defValue;
        }
    }

    public String getString(String key, Object defValue) {
        try {
            return mSharedPreferences.getString(key, (String) defValue);
        } catch (ClassCastException e) {
            return (String) defValue;
        }
    }

    public float getFloat(String key, Object defValue) {
        try {
            return mSharedPreferences.getFloat(key, (Float) defValue);
        } catch (ClassCastException e) {
            return (Float) defValue;
        }
    }

    public long getLong(String key, Object defValue) {
        try {
            return mSharedPreferences.getLong(key, (Long) defValue);
        } catch (ClassCastException e) {
            return (Long) defValue;
        }
    }

    /**
     * 清理数据
     */
    public void clearData(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    /**
     * 清理全部数据
     */
    public void deleteAll() {
        SecurePreferences.Editor sharedata = mSharedPreferences.edit();
        sharedata.clear();
        sharedata.commit();
    }


    /**
     * Returns null when the key is absent or when the stored text cannot be decoded and
     * deserialized.
     */
    public Object getObject(String key) {
        String personBase64 = mSharedPreferences.getString(key, null);
        if (personBase64 != null) {
            return String2Object(personBase64);
        }
        return null;
    }

    /**
     * @param obj 需要进行转换的对象
     * @return String
     */
    private static String Object2String(Object obj) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String objStr = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Java serialization turns the object into bytes, and Base64 turns those into text
            // that a string preference can hold. An IOException, such as NotSerializableException
            // for a class that does not implement Serializable, leaves the result null.
            objStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objStr;
    }

    /**
     * @param str 已转换为String的
     */
    private static Object String2Object(String str) {
        // Base64.DEFAULT matches the flags used when encoding; any failure while reading prints
        // the stack trace and yields null.
        byte[] base64Bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(bais);
            object = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
