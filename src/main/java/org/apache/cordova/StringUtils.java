/*
 * Tests whether a string is canonical Base64 by decoding it without line wrapping and checking
 * that re-encoding gives back exactly the same text.
 */
package org.apache.cordova;

import android.util.Base64;

public class StringUtils {

    /**
     * 是否是base64字符串：解码后重新编码与原串一致
     */
    public static boolean ifBASE64(String str) {
        if (str == null || str.isEmpty()) return false;
        try {
            return Base64.encodeToString(Base64.decode(str, Base64.NO_WRAP), Base64.NO_WRAP).equals(str);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
