/*
 * An OkHttp interceptor that writes each call to logcat under one tag, at a level that can be
 * changed while calls are running.
 */
package com.telvovan.networklib;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs requests and responses: the request line and status at BASIC, the headers too at HEADERS,
 * and the bodies too at BODY.
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    public enum Level {NONE, BASIC, HEADERS, BODY}

    /**
     * Volatile, so a level set on one thread is seen by interceptors on OkHttp's threads; setLevel
     * turns null into NONE.
     */
    private volatile Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The request body is copied into a buffer and read as UTF-8 text.
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds: 250,400,000 ns logs
        // 250ms.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most 1 MiB without consuming the real body, so the caller can
            // still read it; longer bodies are cut off in the log.
            ResponseBody body = response.peekBody(1024 * 1024);
            Log.d(TAG, body.string());
        }
        return response;
    }
}
