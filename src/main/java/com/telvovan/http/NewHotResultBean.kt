/*
 * Pairs a province list with a city list as one serializable object.
 */
package com.telvovan.http

import java.io.Serializable

data class NewHotResultBean(var provinceList: List<ProvinceData>,
                            var cityList: List<CityData>) : Serializable
