/*
 * Holds three nullable strings that default to empty; Serializable permits Java serialization.
 */
package com.telvovan.http

import java.io.Serializable

data class HotBrandBean(
    var countnum: String? = "",
    var brand_name: String? = "",
    var brand_pic: String? = ""
) : Serializable
