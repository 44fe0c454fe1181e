/*
 * Groups two nullable HotBrandBean lists, null by default; Serializable like its elements.
 */
package com.telvovan.http

import java.io.Serializable

data class HotBrandResult(
    var newcarbrand: List<HotBrandBean>? = null,
    var oldcarbrand: List<HotBrandBean>? = null
) : Serializable
