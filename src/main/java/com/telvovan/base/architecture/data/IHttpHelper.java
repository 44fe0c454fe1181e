/*
 * Describes the HTTP side of a model. A NetConfig gathers the base URL, converters, interceptors,
 * cookies, TLS set-up, log level and timeouts, and initConfig hands it to the helper. getApi
 * returns an instance of the requested type, and getClient returns an OkHttp client.
 */
package com.telvovan.base.architecture.data;

import com.telvovan.networklib.HttpLogInterceptor;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;

public interface IHttpHelper {

    void initConfig(NetConfig config);

    <S> S getApi(Class<S> clz);

    OkHttpClient getClient();

    /**
     * Lets a model set up TLS on the client it is built with.
     */
    interface IHttpsCall {
        void configHttps(OkHttpClient.Builder builder);
    }

    /**
     * What the Retrofit services of a model are built with. Timeouts of 0 take the helper's
     * defaults.
     */
    class NetConfig {
        public String baseURL;
        public boolean isUseMultiBaseURL;
        /**
         * Defaults to true. This field, isUseMultiBaseURL, the cookie jar, the TLS hook and the
         * timeouts have no chained setter and are set on the fields directly.
         */
        public boolean isUseRx = true;
        public Converter.Factory[] factories;
        public Interceptor[] mInterceptors;
        public CookieJar mCookieJar;
        public IHttpsCall mHttpsCall;
        /**
         * Logging is off unless configLogEnable(true) raises it to BODY.
         */
        public HttpLogInterceptor.Level mLevel = HttpLogInterceptor.Level.NONE;
        public long connectTimeoutMills;
        public long readTimeoutMills;

        public NetConfig configBaseURL(String baseURL) {
            this.baseURL = baseURL;
            return this;
        }

        public NetConfig configConverterFactory(Converter.Factory... factories) {
            // Stores the given array itself; calling again replaces the earlier factories rather
            // than adding to them.
            this.factories = factories;
            return this;
        }

        public NetConfig configInterceptors(Interceptor... interceptors) {
            this.mInterceptors = interceptors;
            return this;
        }

        public NetConfig configLogEnable(boolean enable) {
            this.mLevel = enable ? HttpLogInterceptor.Level.BODY : HttpLogInterceptor.Level.NONE;
            return this;
        }
    }
}
