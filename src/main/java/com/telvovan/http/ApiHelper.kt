/*
 * Builds OkHttp clients: a general one with 15-second connect and read timeouts, and one with a
 * disk cache for image loading. Each call returns a new client.
 */
package com.telvovan.http

import android.content.Context
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

object ApiHelper {

    fun createOkHttpClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Picasso's client, with a 50M disk cache under the app's cache folder.
     */
    fun createImageLoaderClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
                .cache(Cache(File(context.cacheDir, "picasso-cache"), 50L * 1024 * 1024))
                .build()
    }
}
