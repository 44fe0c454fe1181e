/*
 * Pairs an optional value with an optional label, both null by default.
 */
package com.telvovan.http

data class CityH5(
        var value:String? = null,
        var label:String ? = null
)
