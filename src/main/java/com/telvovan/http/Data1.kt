/*
 * Wraps a single read-only vin string, with data-class equality and copy.
 */
package com.telvovan.http

data class Data1(
        val vin:String
)
