/*
 * Bundles a token with car and city filters; only token and cityName have no defaults.
 */
package com.telvovan.http

data class CarPriceParam(val token:String,val brandName:String? = "",val modelType:String? = "",
                         val modelName:String? = "",val modelDetail:String? = "",val cityName:String)
