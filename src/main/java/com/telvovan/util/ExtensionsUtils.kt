package com.telvovan.util

import android.widget.ImageView
import com.telvovan.component.R
import com.telvovan.component.contacts.util.ChineseCharToEnUtil

object ExtensionsUtils {

    /**
     * Shows the brand's round logo from assets/brand/<brand>.png (a grey dot when there is none).
     * MyImageLoader must have been initialised.
     */
    fun displayRoundAssets(imageView: ImageView, brand: String) {
        MyImageLoader.displayRoundAssets("brand/$brand.png", imageView, R.drawable.dd_bg_oval_e6e6e6)
    }

    /**
     * Pinyin initials of each character, e.g. "北京" gives "bj"; characters outside the GB2312 first-letter
     * table are kept as they are.
     */
    fun toPinyin(text: String): String {
        return text.map { ChineseCharToEnUtil.getInstance().getFirstLetter(it.toString()) }.joinToString("").toLowerCase()
    }
}
