/*
 * Turns every HTTP response outside the 2xx range into a thrown ServerException carrying the
 * status code, e.g. 503 becomes "服务器异常(503)".
 */
package com.telvovan.base.architecture.data;

import com.telvovan.networklib.exception.ServerException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpCodeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response res = chain.proceed(chain.request());
        checkCode(res);
        return res;
    }

    private void checkCode(Response res) {
        if (!res.isSuccessful()) {
            // Closing releases the response body, since the caller never receives this response.
            res.close();
            throw new ServerException(res.code(), "服务器异常(" + res.code() + ")");
        }
    }
}
