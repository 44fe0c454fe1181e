/*
 * Retrofit endpoints of the splash host: adConfig looks up one app by appId, and notice takes free
 * query pairs and returns the raw Response.
 */
package com.telvovan.mmplib.splashview.http;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface ApiService {

    @GET("adConfig")
    Observable<SplashBean> getAdConfig(@Query("appId") String appId);

    @GET("notice")
    Observable<Response<NoticeBean>> getOneNotice(@QueryMap Map<String, String> parameters);
}
