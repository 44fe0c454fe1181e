package com.telvovan.appmonitor.utils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * JSON conversion of the monitor's records with one shared Gson.
 */
public class GsonConvert {

    private static final Gson GSON = new Gson();

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    public static String beanList2Json(List<?> list) {
        return GSON.toJson(list);
    }

    public static String map2Json(Map<?, ?> map) {
        return GSON.toJson(map);
    }
}
