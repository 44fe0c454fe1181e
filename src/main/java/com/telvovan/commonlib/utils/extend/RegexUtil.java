/*
 * Checks text against fixed patterns for mobile numbers, passwords, ID card numbers and vehicle
 * plates; null input never matches.
 */
package com.telvovan.commonlib.utils.extend;

import java.util.regex.Pattern;

public class RegexUtil {
    /**
     * Eleven digits starting with 1, such as 13800138000.
     */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    /** 8 to 16 letters and digits, with at least one of each. */
    private static final Pattern PW = Pattern.compile("^(?=.*\\d)(?=.*[a-zA-Z])[0-9a-zA-Z]{8,16}$");
    /**
     * 15 digits, or 17 digits followed by a digit or X; only the shape is checked.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    public static boolean isPw(CharSequence input) {
        return input != null && PW.matcher(input).matches();
    }

    public static boolean isIDCard(CharSequence input) {
        return input != null && ID_CARD.matcher(input).matches();
    }

    public static boolean isLicensePlateNumber(CharSequence input) {
        // Upper-casing first lets lower-case letters match.
        return input != null && PLATE.matcher(input.toString().toUpperCase()).matches();
    }
}
