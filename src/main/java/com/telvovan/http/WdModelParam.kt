/*
 * Bundles a token with a brand name into one immutable request parameter object.
 */
package com.telvovan.http

data class WdModelParam(val token: String, val brandName: String)
