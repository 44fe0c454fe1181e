/*
 * Declares the report server's upload endpoints as Retrofit calls, each returning an RxJava
 * Observable of BaseResponse<String>. The paths are relative to the base URL built in
 * RetrofitUtil.
 */
package com.telvovan.appmonitor.http;

import com.telvovan.appmonitor.model.CompositeInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface IServerApi {

    /**
     * In this multipart form, the file part keeps the name given by
     * MultipartBody.Part.createFormData, and the body goes out as a part named "json".
     */
    @Multipart
    @POST("api/report/crashException")
    Observable<BaseResponse<String>> uploadCrashInfo(@Part MultipartBody.Part file, @Part("json") RequestBody body);

    @Multipart
    @POST("api/report/networkException")
    Observable<BaseResponse<String>> uploadNetErrorInfo(@Part MultipartBody.Part file, @Part("json") RequestBody body);

    /**
     * This call is not multipart: the Gson converter serializes the whole CompositeInfo as the
     * request body.
     */
    @POST("api/report/compositeReport")
    Observable<BaseResponse<String>> uploadCompositeInfo(@Body CompositeInfo info);

    @Multipart
    @POST("api/report/userDefinedException")
    Observable<BaseResponse<String>> uploadReportInfo(@Part MultipartBody.Part file, @Part("json") RequestBody body);

}
