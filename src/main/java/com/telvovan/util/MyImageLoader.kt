/*
 * Shared Picasso setup plus circle-cropped image display. init must run before either display
 * method, because picasso is lateinit and reading it earlier throws.
 */
package com.telvovan.util

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.telvovan.http.ApiHelper
import com.telvovan.http.OkHttp3Downloader

object MyImageLoader {
    lateinit var picasso: Picasso

    fun init(context: Context) {
        val client = ApiHelper.createImageLoaderClient(context)
        // The memory cache holds up to 20 * 1000 * 1000 = 20,000,000 bytes, and downloads go
        // through the OkHttp client from ApiHelper.
        this.picasso = Picasso.Builder(context)
                .memoryCache(LruCache( 20 * 1000 * 1000)) //20M缓存大小
                .downloader(OkHttp3Downloader(client))
                .build()
    }

    fun displayRoundAssets(path: String, imageView: ImageView, errorRes: Int) {
        val uri = String.format("file:///android_asset/%s", path)
        // Picasso shows errorRes in imageView if the load fails.
        picasso.load(uri).transform(CircleTransform()).error(errorRes).into(imageView)
    }

    fun displayRoundUrl(path: String, imageView: ImageView, errorRes: Int) {
        picasso.load(path).transform(CircleTransform()).error(errorRes).into(imageView)
    }

}
