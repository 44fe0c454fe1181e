/*
 * Data holder for car search results, pairing a list of brand names with a list of model records.
 */
package com.telvovan.http

data class CarSearchBean(
        var carBrands: List<CarBrands>,
        var carModels: List<CarModels>
) {

    data class CarBrands(
            var brandName: String /*大众*/
    )

    data class CarModels(
            var brandName: String,/*奥迪*/
            var modelName: String,/*奥迪A2*/
            var modelType: String /*奥迪A2 2016款本地版3.0T*/
    )
}
