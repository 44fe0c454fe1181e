package com.telvovan.http

/**
 * Envelope of the vehicle and city services; SimpleSubscriber treats code "0" and "2000" as success.
 */
class Result<T>(var code: String? = null, var message: String? = null, var data: T? = null)
