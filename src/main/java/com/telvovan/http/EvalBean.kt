/*
 * Holds four mutable strings, each reassignable after construction, with data class equality.
 */
package com.telvovan.http

data class EvalBean(
    var nc_pri: String,
    var cl: String,
    var a_pri: String,
    var hr: String
)
