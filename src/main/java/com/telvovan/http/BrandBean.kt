/*
 * Holds one brand's pinyin, name and picture; the picture defaults to empty.
 */
package com.telvovan.http

data class BrandBean(
        val brand_py: String,
        val brand_name: String,
        val brand_pic: String? = ""
)
