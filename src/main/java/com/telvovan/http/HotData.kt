/*
 * Holds three strings and a nested HotPData; both being Serializable lets the whole object
 * serialize.
 */
package com.telvovan.http

import java.io.Serializable

data class HotData(
    var area: String,
    var code: String,
    var countnum: String,
    var province: HotPData
) : Serializable {

    data class HotPData(
        var area: String,
        var code: String
    ) : Serializable
}
