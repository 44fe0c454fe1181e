/*
 * Holds two read-only strings, with underscore names unlike ModelBeanNew's camelCase fields.
 */
package com.telvovan.http

data class ModelBean(
    val model_name: String,
    val model_type: String
)
