package com.telvovan.share.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class ShareTools {

    /**
     * True for a data URI ("data:image/png;base64,...") or a bare base64 string, false for a URL
     * or a path.
     */
    public static boolean ifBASE64(String str) {
        if (TextUtils.isEmpty(str)) return false;
        String data = stripHeader(str);
        return data.length() % 4 == 0 && data.matches("[A-Za-z0-9+/]+={0,2}");
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(stripHeader(base64), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String stripHeader(String str) {
        int comma = str.indexOf(";base64,");
        return (str.startsWith("data:") && comma > 0 ? str.substring(comma + 8) : str).replaceAll("\\s", "");
    }
}
