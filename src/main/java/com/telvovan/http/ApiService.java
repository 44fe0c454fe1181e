package com.telvovan.http;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Vehicle, click-tracking and region services (Client.service / service1 / serviceRegion).
 */
public interface ApiService {

    @GET("car/hotBrand")
    Observable<Result<HotBrandResult>> selectHotCarBrand(@Query("token") String token);

    /** New-car brands. */
    @GET("car/newBrand")
    Observable<Result<List<BrandBean>>> carbrand(@Query("token") String token);

    /** Used-car brands; data is a JSON string of List<BrandBean>. */
    @POST("car/brandList")
    Observable<Result<String>> brandList(@Body BrandParam param);

    @GET("car/newModel")
    Observable<Result<ModelReps>> carmodel(@Query("token") String token, @Query("brandName") String brandName);

    /** Used-car models; data is a JSON string of List<ModelBean>. */
    @POST("car/modelList")
    Observable<Result<String>> modelList(@Body ModelParam param);

    @GET("car/newStyle")
    Observable<Result<List<CarInfo>>> carstyle(@Query("token") String token, @Query("brandName") String brandName,
                                               @Query("modelName") String modelName);

    /** Used-car styles of data.brandName + data.modelName; data is a JSON string of List<CarInfo>. */
    @POST("car/styleList")
    Observable<Result<String>> styleList(@Body ModelParam param);

    @GET("car/search")
    Observable<Result<CarSearchBean>> searchByKeyword(@Header("Authorization") String key, @Query("keyword") String keyword);

    @GET("bigdata/brand")
    Observable<Result<String>> bigdataBrand(@Query("key") String key, @Query("name") String name);

    @GET("bigdata/city")
    Observable<Result<String>> bigdataCity(@Query("key") String key, @Query("name") String name, @Query("id") String id);

    @POST("region/provinces")
    Observable<Result<List<ProvinceData>>> selectProvinceList(@Body Object param);

    /** Children of {"parentId": id}: the cities of a province or the districts of a city. */
    @POST("region/children")
    Observable<Result<List<CityData>>> selectCityByProvince(@Body Map<String, String> param);

    @GET("region/hot")
    Observable<Result<NewHotResultBean>> getHotProAndCity();

    /** Regions whose name or pinyin matches {"keywords": kw}. */
    @POST("region/search")
    Observable<Result<NewSearchResultBean>> getRegionByKeywords(@Body Map<String, String> param);
}
