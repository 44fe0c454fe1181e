/*
 * Wraps a single Retrofit made by a fluent Builder that collects the base URL, converter
 * factories, timeouts and the cache and log switches. build() turns these into one OkHttpClient
 * and one Retrofit. Services then come from create, which hands the work to that Retrofit.
 */
package com.telvovan.networklib;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * One Retrofit for one base URL, built from the given client with the builder's timeouts, an
 * optional 10 MB response cache and an optional body log; calls return rx Observables.
 */
public class RetrofitUtils {
    private final Retrofit retrofit;

    /**
     * Private: instances come only from Builder.build().
     */
    private RetrofitUtils(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static class Builder {
        private final Context context;
        private final List<Converter.Factory> factories = new ArrayList<>();
        /**
         * Both default to 10 seconds and are always applied, so they also replace the timeouts of
         * a client passed to client(); the read timeout is left as it is.
         */
        private int connectTimeout = 10, writeTimeout = 10;
        private String baseUrl;
        private boolean cache, log;
        private OkHttpClient client;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            factories.add(factory);
            return this;
        }

        /** Seconds. */
        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Seconds. */
        public Builder writeTimeout(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder addLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public RetrofitUtils build() {
            // newBuilder starts from the given client's settings, so its interceptors and other
            // options carry over before these timeouts are set.
            OkHttpClient.Builder http = (client != null ? client.newBuilder() : new OkHttpClient.Builder())
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            if (cache)
                http.cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024));
            if (log)
                http.addInterceptor(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY));
            // Retrofit rejects a null base URL or one whose path doesn't end in a slash, so
            // baseUrl must be set before build().
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(http.build())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            // Factories are registered in the order added, and Retrofit uses the first one that
            // can handle a type.
            for (Converter.Factory factory : factories)
                builder.addConverterFactory(factory);
            return new RetrofitUtils(builder.build());
        }
    }
}
