/*
 * Bundles a token with a Data1 payload into one immutable request parameter object.
 */
package com.telvovan.http

data class VinParam(
        val token: String,
        val data: Data1
)
