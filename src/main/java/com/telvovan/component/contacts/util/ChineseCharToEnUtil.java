/*
 * Maps a string to one upper-case initial letter. getFirstLetter encodes the text as GB2312 and
 * folds its first two bytes into a combined index. It then finds which range of GB_BOUNDARIES
 * holds that index and takes the matching entry of LETTERS; text whose index falls outside the
 * table keeps its own first character instead. The single instance lives in a holder class and is
 * created on the first call to getInstance.
 */
package com.telvovan.component.contacts.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ChineseCharToEnUtil {

    /**
     * Twenty-four ascending bounds forming twenty-three half-open ranges, one per entry in
     * LETTERS; the last bound, 5590, matches the upper limit checked in getFirstLetter.
     */
    private static final int GB_BOUNDARIES[] = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    private static final String LETTERS[] = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n",
            "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};

    private ChineseCharToEnUtil() {
    }

    public static ChineseCharToEnUtil getInstance() {
        return SingletonClassInstance.INSTANCE;
    }

    public String getFirstLetter(String SourceStr) {
        if (SourceStr == null || SourceStr.trim().length() == 0)
            return "";
        String str = "";
        // Encoding as GB2312 and decoding as ISO8859-1 turns each byte into one char of value
        // 0–255, so charAt reads the raw bytes.
        str = convertEncoding(SourceStr, "GB2312", "ISO8859-1");
        if (str.length() > 1) {
            int secPosValue = 0;
            int firstPosValue = 0;
            firstPosValue = str.charAt(0);
            secPosValue = str.charAt(1);
            // E.g. bytes 0xB0 0xA1 give (176-160)*100 + (161-160) = 1601, which lies in [1601,
            // 1637), so the result is "A".
            int index = (firstPosValue - 160) * 100 + (secPosValue - 160);
            if (index > 1600 && index < 5590) {
                for (int j = 0; j < 23; j++) {
                    if (index >= GB_BOUNDARIES[j] && index < GB_BOUNDARIES[j + 1]) {
                        str = LETTERS[j];
                        break;
                    }
                }
            }
            else {
                // Reverses the byte mapping to recover the original text and keeps its first
                // character; e.g. for "abc" the index is negative, so the result is "A".
                str = convertEncoding(str, "ISO8859-1", "GB2312");
                str = str.substring(0, 1);
            }
        }
        // A one-byte string such as "a" skips the block above and is upper-cased whole.
        str = str.toUpperCase();
        return str;
    }

    private String convertEncoding(String str, String fromEncoding, String toEncoding) {
        try {
            // If the charset is unsupported, the input is logged and returned unchanged.
            str = new String(str.getBytes(fromEncoding), toEncoding);
        } catch (UnsupportedEncodingException e) {
            Log.e("wdw", "字符串编码转换异常：" + Log.getStackTraceString(e));
        }
        return str;
    }

    private static class SingletonClassInstance {
        private static final ChineseCharToEnUtil INSTANCE = new ChineseCharToEnUtil();
    }


}
