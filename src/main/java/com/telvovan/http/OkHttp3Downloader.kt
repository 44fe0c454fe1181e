/*
 * Fetches an image URI synchronously through OkHttp and hands its stream to Picasso, turning
 * Picasso's network policy into cache directives and error statuses into ResponseExceptions.
 */
package com.telvovan.http

import android.net.Uri
import com.squareup.picasso.Downloader
import com.squareup.picasso.NetworkPolicy
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Picasso 2.5 Downloader on an OkHttp3 client; Picasso's network policy maps to the request's cache control.
 */
class OkHttp3Downloader(private val client: OkHttpClient) : Downloader {

    override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
        val builder = Request.Builder().url(uri.toString())
        // Offline-only forces the cached copy, and policy 0 keeps the request's default caching.
        // Any other policy can skip reading the disk cache (noCache) or writing to it (noStore).
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            builder.cacheControl(CacheControl.FORCE_CACHE)
        } else if (networkPolicy != 0) {
            val cache = CacheControl.Builder()
            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) cache.noCache()
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) cache.noStore()
            builder.cacheControl(cache.build())
        }
        val response = client.newCall(builder.build()).execute()
        val body = response.body()!!
        // A status of 300 or more closes the body and throws with code and message, for example
        // "404 Not Found".
        if (response.code() >= 300) {
            body.close()
            throw Downloader.ResponseException(response.code().toString() + " " + response.message(), networkPolicy, response.code())
        }
        // fromCache is true when OkHttp answered from its cache; contentLength is -1 when the
        // length is unknown.
        return Downloader.Response(body.byteStream(), response.cacheResponse() != null, body.contentLength())
    }

    override fun shutdown() {
        try {
            client.cache()?.close()
        } catch (ignored: IOException) {
        }
    }
}
