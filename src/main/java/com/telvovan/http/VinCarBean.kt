/*
 * Carries a car model's brand, model, guide price, residual-value and registration-year fields,
 * all held as strings. It is Serializable so it can be put into an Intent or Bundle.
 */
package com.telvovan.http

import java.io.Serializable

/**
 * The first twenty-one vals must be given at construction. The four trailing vars default to null
 * and can be filled in later.
 */
data class VinCarBean(
        val brandName: String,               //品牌名称
        val cl: String,
        val depRatioCar300: String,       //car300残新比
        val depRatioGpj: String,
        val detailModelSlug: String,        //详细车型
        val emissionStandard: String,          //排放标准
        val guidePrice: String,          //厂商指导价
        val levelId: String,              //车型级别
        val maxRegYear: String,
        val minRegYear: String,
        val modelId: String,
        val modelDetail: String,
        val modelName: String,
        val modelType: String,
        val numCar300: String,            //car300残值
        val numGpj: String,
        val outYear: String,
        val output: String,
        val outputTye: String,
        val sourceType: String,
        val transmission: String,
        var carCity: String? = null,    //车辆城市
        var provinceName: String? = null,
        var mileage: String? = null,   //车辆行驶里程
        var ppDate: String? = null     //车辆上牌时间
) : Serializable
