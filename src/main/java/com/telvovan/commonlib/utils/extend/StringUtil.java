package com.telvovan.commonlib.utils.extend;

import android.net.Uri;

public class StringUtil {

    /**
     * The value of a query parameter of a URL such as "DingDing://orderDetail?assignId=1", or ""
     * without one.
     */
    public static String getValueByName(String url, String name) {
        if (url == null) {
            return "";
        }
        String value = Uri.parse(url).getQueryParameter(name);
        return value == null ? "" : value;
    }
}
