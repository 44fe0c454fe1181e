/*
 * Callback through which a chosen car style is handed to the caller.
 */
package com.telvovan.component.vehicle.dialog

import com.telvovan.http.CarInfo

/**
 * 选择车款事件
 */
interface OnStyleSelectListener {
    fun onStyleSelect(carInfo: CarInfo)
}
