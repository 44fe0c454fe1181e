/*
 * Serializable value pair of a nullable type and a nullable name, compared by data-class equality.
 */
package com.telvovan.libcore.net.base

import java.io.Serializable

data class BaseOption(val type: String?, val name: String?) : Serializable
