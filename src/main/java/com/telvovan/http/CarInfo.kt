package com.telvovan.http

import java.io.Serializable

/**
 * A chosen car: brand, model (with its maker group modelType) and style (modelDetail of year outYear).
 * Only brandName is set when the choice stops at the brand level.
 */
class CarInfo : Serializable {
    var brandName: String? = null
    var modelName: String? = null
    var modelType: String? = null
    var modelDetail: String? = null
    var outYear: String? = null
}
