package com.telvovan.http

import java.io.Serializable

/**
 *   描述： 地区城市
 */
data class AreaData(
        var currentNodeCode: String,
        var fullPinYin: String,
        var id: String,
        var isDeprecated: Boolean,
        var parentCode: String,
        var parentId: String,
        var parentNodeCode: String,
        var postCode: String,
        var regionCode: String,
        var regionLevel: String,
        var regionName: String,
        var reviseDate: String,
        var simplePinYin: String
) : Serializable
