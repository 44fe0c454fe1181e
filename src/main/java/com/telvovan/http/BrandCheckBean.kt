/*
 * Serializable brand entry with a check flag, compared by name alone.
 */
package com.telvovan.http

import java.io.Serializable

data class BrandCheckBean(
        var name: String,
        var py: String? = "",
        var pic: String? = "",
        var isCheck: Boolean
) : Serializable {
        // Only the name decides equality
        override fun equals(other: Any?): Boolean {
                // Entries differing only in isCheck, py or pic compare equal.
                return name.equals((other as BrandCheckBean).name)
        }

        override fun hashCode(): Int {
                return name.hashCode()
        }
}
