/*
 * Groups a list of ModelBeanNew entries under one brand name.
 */
package com.telvovan.http

data class ModelReps(
        val brandName: String,
        val data: List<ModelBeanNew>
)
