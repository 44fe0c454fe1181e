/*
 * Holds one region record from the service, with its codes, names, pinyin forms, parent links and
 * child count, and turns it into a City through toDbCity. Serializable lets instances be carried
 * wherever Java serialization is used.
 */
package com.telvovan.http

import java.io.Serializable

data class CityData(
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
        var simplePinYin: String,
        var childCount: Int
): Serializable{

    /**
     * simplePinYin must be non-empty, since substring(0,1) throws on an empty string.
     */
    fun toDbCity(): City {
        val city=City()
        city.id =id
        city.name=regionName
        city.parentId=parentId
        city.pinyin=fullPinYin
        city.level=regionLevel
        city.type=regionLevel
        city.childCount=childCount
        city.py=simplePinYin.substring(0,1)
        city.regionCode=regionCode
        return city
    }
}
