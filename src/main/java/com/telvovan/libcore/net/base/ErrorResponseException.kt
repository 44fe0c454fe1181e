/*
 * An IOException that carries the integer r alongside detailMessage, which is also passed up as
 * the exception message.
 */
package com.telvovan.libcore.net.base

import java.io.IOException

class ErrorResponseException(val r: Int, val detailMessage: String?)
    : IOException(detailMessage)
