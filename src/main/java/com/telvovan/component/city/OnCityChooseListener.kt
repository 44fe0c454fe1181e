/*
 * Callback through which a city list reports the City the user picked.
 */
package com.telvovan.component.city

import com.telvovan.http.City

/**
 * 选择城市事件
 */
interface OnCityChooseListener {

    fun onCityChoose(city: City)
}
