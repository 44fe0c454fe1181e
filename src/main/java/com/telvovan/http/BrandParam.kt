/*
 * Wraps a single token string in an immutable data class.
 */
package com.telvovan.http

data class BrandParam(
        val token: String
)
