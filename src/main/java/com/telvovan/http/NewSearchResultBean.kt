/*
 * Carries province, city and region lists; regions reuse the CityData type.
 */
package com.telvovan.http

import java.io.Serializable

data class NewSearchResultBean(var provinceList: List<ProvinceData>,
                               var cityList: List<CityData>,
                               var regionList: List<CityData>) : Serializable
