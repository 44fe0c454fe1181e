/*
 * Models one region record and turns it into a City through toDbCity, copying selected fields
 * across.
 */
package com.telvovan.http

import java.io.Serializable

data class ProvinceData(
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
        var searchCount: String,
        var shortName: String,
        var simplePinYin: String,
        var childCount: Int
): Serializable {
        /**
         * Builds a fresh City on each call; fields not assigned here keep whatever City() gives
         * them.
         */
        fun toDbCity(): City {
                val city = City()
                city.id = this.id
                city.name = this.regionName
                city.parentId = this.parentId
                city.pinyin = this.fullPinYin
                city.level = this.regionLevel
                // type is also filled from regionLevel, so it always equals level.
                city.type = this.regionLevel
                city.childCount = this.childCount
                // Keeps only the first letter of simplePinYin, so "bj" gives "b"; an empty
                // simplePinYin throws StringIndexOutOfBoundsException.
                val s = this.simplePinYin.substring(0,1)
                city.py = s
                city.regionCode = this.regionCode
                return city
        }

}
