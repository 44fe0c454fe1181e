/*
 * Holds a nullable member id and token, both defaulting to null so either can be omitted.
 */
package com.telvovan.libcore.net.base

data class LoginResBean(val memberId:String? = null, val token: String? = null)
