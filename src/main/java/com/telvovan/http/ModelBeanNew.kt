/*
 * Holds the same two read-only strings as ModelBean, named in camelCase.
 */
package com.telvovan.http

data class ModelBeanNew(
    val modelName: String,
    val modelType: String
)
