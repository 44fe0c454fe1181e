package com.telvovan.http

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * Vehicle, click-tracking and region services (Client.service / service1 / serviceRegion).
 */
interface ApiService {

    @GET("car/hotBrand")
    fun selectHotCarBrand(@Query("token") token: String?): Observable<Result<HotBrandResult>>

    /** New-car brands. */
    @GET("car/newBrand")
    fun carbrand(@Query("token") token: String?): Observable<Result<List<BrandBean>>>

    /** Used-car brands; data is a JSON string of List<BrandBean>. */
    @POST("car/brandList")
    fun brandList(@Body param: BrandParam): Observable<Result<String>>

    @GET("car/newModel")
    fun carmodel(@Query("token") token: String?, @Query("brandName") brandName: String?): Observable<Result<ModelReps>>

    /** Used-car models; data is a JSON string of List<ModelBean>. */
    @POST("car/modelList")
    fun modelList(@Body param: ModelParam): Observable<Result<String>>

    @GET("car/newStyle")
    fun carstyle(@Query("token") token: String?, @Query("brandName") brandName: String?,
                 @Query("modelName") modelName: String?): Observable<Result<List<CarInfo>>>

    /** Used-car styles of data.brandName + data.modelName; data is a JSON string of List<CarInfo>. */
    @POST("car/styleList")
    fun styleList(@Body param: ModelParam): Observable<Result<String>>

    @GET("car/search")
    fun searchByKeyword(@Header("Authorization") key: String?, @Query("keyword") keyword: String?): Observable<Result<CarSearchBean>>

    @GET("bigdata/brand")
    fun bigdataBrand(@Query("key") key: String?, @Query("name") name: String?): Observable<Result<String>>

    @GET("bigdata/city")
    fun bigdataCity(@Query("key") key: String?, @Query("name") name: String?, @Query("id") id: String?): Observable<Result<String>>

    @POST("region/provinces")
    fun selectProvinceList(@Body param: Any): Observable<Result<MutableList<ProvinceData>>>

    /** Children of {"parentId": id}: the cities of a province or the districts of a city. */
    @POST("region/children")
    fun selectCityByProvince(@Body param: Map<String, String>): Observable<Result<List<CityData>>>

    @get:GET("region/hot")
    val hotProAndCity: Observable<Result<NewHotResultBean>>

    /** Regions whose name or pinyin matches {"keywords": kw}. */
    @POST("region/search")
    fun getRegionByKeywords(@Body param: Map<String, String>): Observable<Result<NewSearchResultBean>>
}
