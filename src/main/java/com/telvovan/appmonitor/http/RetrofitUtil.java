package com.telvovan.appmonitor.http;

import com.telvovan.appmonitor.common.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created singleton (holder class) that builds one Retrofit and one IServerApi shared by
 * all uploads.
 */
public class RetrofitUtil {

    private Retrofit retrofit;
    private IServerApi serverApi;
    private static final int DEFAULT_TIMEOUT = 20;

    private RetrofitUtil() {
        initRetrofit();
    }

    public static RetrofitUtil getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    }

    //初始化Retrofit
    private void initRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect, write and read each get their own separate 20-second limit.
        httpClient.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        Retrofit.Builder builder = new Retrofit.Builder();
        // The system property "dingding.report.url" overrides the host; without it
        // Constants.isRelease selects the release or the test host. Each must end in "/", which
        // Retrofit requires of a base URL.
        retrofit = builder.baseUrl(System.getProperty("dingding.report.url", Constants.isRelease ? "https://report-server.example/" : "http://report-test.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        // Built once here, and callers share it through getServerApi().
        serverApi = retrofit.create(IServerApi.class);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public IServerApi getServerApi() {
        return serverApi;
    }

}
