/*
 * Builds and caches Retrofit service proxies on one OkHttp client configured from a NetConfig.
 * getApi returns one proxy per service class, creating it through createApi, which picks the base
 * URL and then reuses or builds a Retrofit instance. getRetrofit and getOkHttpClient build the
 * Retrofit and the client and store them in static fields shared by all instances of this class.
 * Each client chains, in order, a connectivity check, the HTTP status check, any configured
 * interceptors and, in debug builds, logging.
 */
package com.telvovan.base.architecture.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvovan.base.architecture.utils.ApplicationUtils;
import com.telvovan.base.architecture.utils.WFileUtil;
import com.telvovan.networklib.HttpLogInterceptor;
import com.telvovan.networklib.cache.CookieCacheImpl;
import com.telvovan.networklib.cookie.NovateCookieManager;
import com.telvovan.networklib.cookie.SharedPrefsCookiePersistor;
import com.telvovan.networklib.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WDHttpHelper implements IHttpHelper {

    private static final String TAG = WDHttpHelper.class.getSimpleName();
    public Context context;
    /**
     * Static, so all instances share the last client and Retrofit built; each rebuild replaces
     * them.
     */
    private static OkHttpClient okHttpClient = null;
    private static Retrofit retrofit = null;
    private Gson gson;
    private NetConfig netConfig = new NetConfig();
    /**
     * Keyed by class name; a service created once is returned again even after initConfig changes
     * the settings.
     */
    private HashMap<String, Object> mServiceMap = new HashMap<>();

    public WDHttpHelper(Context context) {
        this.context = context;
    }

    @Override
    public void initConfig(NetConfig config) {
        // Only clients and services built after this call see the new settings.
        netConfig = config;
    }

    @Override
    public <S> S getApi(Class<S> clz) {
        if (mServiceMap.containsKey(clz.getName())) {
            return (S) mServiceMap.get(clz.getName());
        }
        S s = createApi(clz);
        mServiceMap.put(clz.getName(), s);
        return s;
    }

    private <S> S createApi(Class<S> clz) {
        return createApi(clz, getOkHttpClient());
    }

    private <S> S createApi(Class<S> clz, OkHttpClient client) {
        String baseUrl = netConfig.baseURL;

        // With multiple base URLs, each service interface supplies its own through a public static
        // field named baseURL, and field.get ignores its argument for a static field. A missing
        // field falls back to the config URL, and an empty result throws.
        if (netConfig.isUseMultiBaseURL) {
            try {
                Field field = clz.getField("baseURL");
                Object obj = field.get(clz);
                baseUrl = (String) obj;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                baseUrl = netConfig.baseURL;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                baseUrl = netConfig.baseURL;
            }
            if(TextUtils.isEmpty(baseUrl)){
                throw  new RuntimeException("baseUrl is null .please init by apiService field BaseUrl");
            }
        }
        if (retrofit != null && retrofit.baseUrl().host().equals(baseUrl)) {
            return retrofit.create(clz);
        }
        // A new Retrofit replaces the static one; proxies already created stay bound to the
        // instance they came from.
        return getRetrofit(baseUrl).create(clz);
    }

    @Override
    public OkHttpClient getClient() {
        // Builds a client only on first use, whereas getOkHttpClient always builds a fresh one.
        if (okHttpClient != null) {
            return okHttpClient;
        }
        return getOkHttpClient();
    }


    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    public Retrofit getRetrofit(String baseURL) {
        if (gson == null) {
            gson = getGson();
        }
        if (okHttpClient == null) {
            okHttpClient = getOkHttpClient();
        }

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseURL);
        builder.client(okHttpClient);

        // Configured converter factories go before Gson because Retrofit uses the first converter
        // that accepts a type, and the Gson converter accepts any type.
        if (netConfig.factories != null) {
            for (int i = 0; i < netConfig.factories.length; i++) {
                builder.addConverterFactory(netConfig.factories[i]);
            }
        }
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        if (netConfig.isUseRx) {
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        }
        retrofit = builder.build();
        return retrofit;
    }


    public OkHttpClient getOkHttpClient() {
        File cacheDirectory = new File(WFileUtil.getCacheDirectory(context), "Cache");
        // 40 × 1024 × 1024 = 41,943,040 bytes.
        final long DEFAULT_HTTP_CACHE_SIZE = 40 * 1024 * 1024;  //缓存文件最大40M
        // An existing client's cache is reused, so rebuilding the client does not open a second
        // Cache on the same directory.
        Cache cache = okHttpClient != null && okHttpClient.cache() != null
                ? okHttpClient.cache()
                : new Cache(WFileUtil.makeDirs(cacheDirectory), DEFAULT_HTTP_CACHE_SIZE);
        HttpCodeInterceptor httpCodeInterceptor = new HttpCodeInterceptor();
        // Application interceptors run in the order added, so the network check is outermost. The
        // logger, added last, is innermost and logs a failing response before HttpCodeInterceptor
        // throws. Timeout values are applied in seconds, and 0 selects 15, e.g.
        // connectTimeoutMills 30 gives a 30 s connect timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //缓存
                .cache(cache)
                .addInterceptor(createNetworkCheckInterceptor())
                .addInterceptor(httpCodeInterceptor)
                .connectTimeout(netConfig.connectTimeoutMills == 0 ? 15 : netConfig.connectTimeoutMills, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS) //Sets the default write timeout for new connections. A value of 0 means no timeout
                .readTimeout(netConfig.readTimeoutMills == 0 ? 15 : netConfig.readTimeoutMills, TimeUnit.SECONDS)
                .cookieJar(netConfig.mCookieJar != null ? netConfig.mCookieJar : new NovateCookieManager(new CookieCacheImpl(), new SharedPrefsCookiePersistor(context)));
        //处理https
        if (netConfig.mHttpsCall != null) {
            // Lets the config change the builder for HTTPS before the extra interceptors are
            // appended and the client is built.
            netConfig.mHttpsCall.configHttps(builder);
        }

        if (netConfig.mInterceptors != null) {
            for (int i = 0; i < netConfig.mInterceptors.length; i++) {
                builder.addInterceptor(netConfig.mInterceptors[i]);
            }
        }

        if (ApplicationUtils.isDebug()) {
            HttpLogInterceptor interceptor = new HttpLogInterceptor();
            interceptor.setLevel(netConfig.mLevel);
            builder.addInterceptor(interceptor);
        }
        okHttpClient = builder.build();
        return okHttpClient;

    }

    private Interceptor createNetworkCheckInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fails before any request is sent; ApiException.handleException maps this
                // ConnectException to NETWORD_ERROR with "连接失败".
                if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                    throw new ConnectException();
                }
                return chain.proceed(chain.request());
            }
        };
    }
}
