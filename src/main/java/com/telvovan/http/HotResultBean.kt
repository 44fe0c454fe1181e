/*
 * Groups two non-null HotData lists; Serializable, as is each element type.
 */
package com.telvovan.http

import java.io.Serializable

data class HotResultBean(
    var province: List<HotData>,
    var city: List<HotData>
) : Serializable
