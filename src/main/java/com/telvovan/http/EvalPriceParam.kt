/*
 * Pairs a token string with a CarInfo value in one read-only holder.
 */
package com.telvovan.http

data class EvalPriceParam(
    val token:String,val data:CarInfo
)
