package com.telvovan.util;

import com.telvovan.component.contacts.util.ChineseCharToEnUtil;

/**
 * Index letters for the city and brand lists, matching SideLetterBar: "A".."Z" from the first character of a
 * pinyin or of a Chinese name (GB2312 first-letter table), "#" for an empty value or any other character.
 */
public class PinyinUtils {

    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.trim().isEmpty()) {
            return "#";
        }
        String letter = pinyin.trim().substring(0, 1);
        if (!letter.matches("[A-Za-z]")) {
            letter = ChineseCharToEnUtil.getInstance().getFirstLetter(letter);
        }
        return letter.matches("[A-Za-z]") ? letter.toUpperCase() : "#";
    }
}
