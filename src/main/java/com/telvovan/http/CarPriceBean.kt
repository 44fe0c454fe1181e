/*
 * Models one car spec with its guide price and the list of regional prices it carries.
 */
package com.telvovan.http

data class CarPriceBean(var modelDetail:String,var modelName:String,var specid:String,var brandName:String,
                        var isOffer:Int,var guidePrice:String,var isOnline:Int,var outYear:String,
                        var modelType:String,var list:List<CarPrice>) {

    /**
     * One regional row: a province, a city and a price held as text.
     */
    data class CarPrice(var specid:String,var provName:String,var cityName:String,var price:String)
}
