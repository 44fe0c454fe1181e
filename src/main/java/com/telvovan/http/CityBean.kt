/*
 * Holds one area record, converts it into a City and compares by value over all five fields.
 */
package com.telvovan.http

import com.telvovan.util.ExtensionsUtils

class CityBean{
    private var area: String = ""
    private var fristletter: String = ""
    private var cardcode: String = ""
    private var level: Int = 0
    private var parentcode: String = ""

    /**
     * The numeric level is written as text into both level and type, and pinyin is derived from
     * the area name via ExtensionsUtils.
     */
    fun toCity():City{
        val city = City()
        city.id = cardcode
        city.name = area
        city.parentId = parentcode
        city.pinyin = ExtensionsUtils.toPinyin(area)
        city.level = level.toString()
        city.type = level.toString()
        city.py = fristletter
        return city
    }

    override fun equals(other: Any?): Boolean {
        if(other === this) return true
        if(!(other is CityBean)) return false
        return other.area == area && other.fristletter == fristletter && other.cardcode == cardcode
                && other.level == level && other.parentcode == parentcode
    }

    /**
     * Mixes the same five fields that equals compares, multiplying by 31 at each step, so equal
     * beans always hash equally.
     */
    override fun hashCode(): Int {
        var result = area.hashCode()
        result = 31 * result + fristletter.hashCode()
        result = 31 * result + cardcode.hashCode()
        result = 31 * result + level
        result = 31 * result + parentcode.hashCode()
        return result
    }

    override fun toString(): String {
        return "CityBean(area=$area, fristletter=$fristletter, cardcode=$cardcode, level=$level, parentcode=$parentcode)"
    }


}
