/*
 * Response wrapper whose data payload is a single string that defaults to null.
 */
package com.telvovan.libcore.net.base

data class DataStrBean(val data: String? = null) : BaseBean()
