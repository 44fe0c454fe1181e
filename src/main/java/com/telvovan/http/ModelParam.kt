/*
 * Pairs a token string with a Data value, both read-only after construction.
 */
package com.telvovan.http

data class ModelParam(
    val token: String,
    val data: Data
)
