package com.telvovan.commonlib.utils.extend;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Reads a bean from JSON text, or from an already parsed JSON value.
     */
    public static <T> T getBean(Object json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json instanceof String ? (String) json : GSON.toJson(json), cls);
    }
}
