/*
 * Builds and keeps three ApiService instances for the rest of the app. Each is built with Gson
 * conversion, RxJava call adapting and its own OkHttpClient from ApiHelper. init must run once
 * before any service is read. The three builders differ only in the base URL they fall back to
 * when the server setting is null.
 */
package com.telvovan.http

import android.content.Context
import com.renrorex.dingding.BuildConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Client {
    /**
     * Only init sets these fields, because the setters are private. Reading any of them before
     * init runs throws UninitializedPropertyAccessException.
     */
    lateinit var service : ApiService
        private set
    lateinit var service1 : ApiService
        private set
    lateinit var serviceRegion : ApiService
        private set
    /** With the app's server setting, all three services are served under its "component/" path. */
    private val server = BuildConfig.SERVER?.plus("component/")
    /**
     * Calling init again rebuilds all three services with new OkHttp clients and replaces the
     * earlier instances.
     */
    fun init(context: Context){
        this.service= createCliet(context)
        this.service1=createNoBaseCliet(context)
        this.serviceRegion=createRegionCliet(context)
    }
    private fun createCliet(context: Context): ApiService {
        // The fallback URL is used only when BuildConfig.SERVER is null. Otherwise "component/"
        // has already been appended to it.
        val retrofit = Retrofit.Builder().baseUrl(server ?: "http://serviceplatcontrol.example")
                .client(ApiHelper.createOkHttpClient(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        // The returned proxy sends every ApiService call through the Gson and RxJava factories set
        // above.
        return  retrofit.create(ApiService::class.java)
    }

    private fun createNoBaseCliet(context: Context): ApiService {
        val retrofit = Retrofit.Builder().baseUrl(server ?: "https://interface.example/")
                .client(ApiHelper.createOkHttpClient(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return  retrofit.create(ApiService::class.java)
    }

    private fun createRegionCliet(context: Context): ApiService {
        val retrofit = Retrofit.Builder().baseUrl(server ?: "https://basic-data.example")
                .client(ApiHelper.createOkHttpClient(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return  retrofit.create(ApiService::class.java)
    }


}
