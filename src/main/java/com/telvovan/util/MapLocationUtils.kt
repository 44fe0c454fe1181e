/*
 * Runs one-shot, high-accuracy AMap location requests through a lazily created shared instance.
 * getInstance keeps the first Context it receives. startLocalService stores the listener and then
 * calls location. location tears down any earlier client and builds a new one, so each call
 * replaces the previous request. The listener must be stored before location runs, because
 * location hands the stored value to setLocationListener.
 */
package com.telvovan.util

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class MapLocationUtils(private val mContext: Context) {

    private var mlocationClient: AMapLocationClient? = null

    //声明mLocationOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    private var mAMapLocationListener: AMapLocationListener? = null

    private fun location() {
        //初始化定位
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = AMapLocationClient(mContext)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient!!.setLocationListener(mAMapLocationListener)
        //设置定位模式为高精度模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置只定位一次
        mLocationOption!!.isOnceLocation = true
        //设置返回最新的定位信息
        mLocationOption!!.isOnceLocationLatest = true
        //给定位客户端对象设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mlocationClient!!.startLocation()
    }

    fun startLocalService(aMapLocationListener: AMapLocationListener) {
        mAMapLocationListener = aMapLocationListener
        location()
    }

    interface PermissionsDenied {
        fun onRequestPermissionsDenied()
    }

    companion object {

        internal var sSingleton: MapLocationUtils? = null

        fun getInstance(context: Context): MapLocationUtils {
            // Once an instance exists, any later context passed here is ignored.
            if (sSingleton == null) {
                sSingleton = MapLocationUtils(context)
            }
            return sSingleton ?: throw TypeCastException("null cannot be cast to non-null type com.telvovan.util.MapLocationUtils")
        }
    }
}
