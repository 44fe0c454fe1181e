/*
 * Pairs a read-only brand name with a model name that is nullable and can be changed.
 */
package com.telvovan.http

data class Data(
        val brandName:String,
        var modelName:String?
)
