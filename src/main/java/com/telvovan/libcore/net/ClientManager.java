/*
 * Builds and holds one OkHttp client and Retrofit wrapper in static state that every request
 * reads. getInstance creates the instance once, and the constructor stores the Application and
 * computes the Device-Mac value from NetSecurity. initNet must then run to create mClient and
 * retrofitUtils; getClient returns null until it does. Each request passes through the logging
 * interceptor and then the header interceptor, which reads the stored phone number and auth token
 * from SpfUtils. getHeaderMap gives a similar header set as a map, and encryptByPublicKey
 * RSA-encrypts strings for callers.
 */
package com.telvovan.libcore.net;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import com.telvovan.commonlib.utils.ToolUtils;
import com.telvovan.libcore.util.SpfUtils;
import com.telvovan.libcore.util.StaticParams;
import com.telvovan.networklib.HttpLogInterceptor;
import com.telvovan.networklib.RetrofitUtils;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.converter.gson.GsonConverterFactory;

public class ClientManager {
    public static HashMap<String, String> sExtentHeader = new HashMap<>();
    private static ClientManager clientManager;
    public static OkHttpClient mClient;
    public static String BASE_URL = "";
    private static RetrofitUtils retrofitUtils;
    private static Application sApplication;
    /**
     * Computed once in the constructor and reused by every request; a later constructor call
     * overwrites it for all callers.
     */
    private static String tagAndSign = "";


    /**
     * Synchronized so concurrent first calls create only one instance; the argument is ignored
     * once the instance exists.
     */
    public synchronized static ClientManager getInstance(Application application) {
        if (clientManager == null) {
            clientManager = new ClientManager(application);
        }
        return clientManager;
    }

    public ClientManager(Application application) {
        sApplication = application;
        NetSecurity.getInstace(sApplication);
        // Called before the tag and sign getters are read on the next line.
        NetSecurity.getInstace(sApplication).encodeAccessTokenBefore();
        // Yields a value of the form tag=<tag>;sign=<sign>, which both header paths send as
        // Device-Mac.
        tagAndSign = "tag=" + NetSecurity.getInstace(sApplication).getAccessTokenTag() + ";sign=" + NetSecurity.getInstace(sApplication).getAccessTokenSign();
    }

    /**
     * Needs the constructor to have run, since it uses sApplication; calling it again replaces
     * both the client and the Retrofit wrapper for later getClient callers.
     */
    public void initNet(String base_url) {
        BASE_URL = base_url;
        // RetrofitUrlManager wraps the builder so base URLs can be switched at runtime. The
        // logging interceptor is added first, so it runs ahead of the header interceptor and gets
        // each request before those headers are added.
        mClient = RetrofitUrlManager.getInstance()
                .with(new OkHttpClient.Builder())
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(createHeaderInterceptor())
                .build();

        // Retrofit asks converter factories in registration order, so the string converter gets
        // the first chance at each type and Gson handles what it declines.
        retrofitUtils = new RetrofitUtils.Builder(sApplication)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .connectTimeout(20)
                .writeTimeout(60)
                .baseUrl(base_url)
                .addCache(true)
                .addLog(true)
                .client(mClient)
                .build();
    }



    public static RetrofitUtils getClient() {
        return retrofitUtils;
    }

    /**
     * Builds a new map on each call from the current stored values; Keys-Identity and
     * Authorization are left out when the stored value is empty or absent, because the lookup
     * defaults to an empty string.
     */
    public static Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        // Channel below is the fixed "8", while the interceptor uses ToolUtils.getUmengChanel, so
        // the two header sets can differ.
        headers.put("Device", "0");
        headers.put("Device-ID", Build.MODEL);
        if (!"".equals(SpfUtils.getInstance().getString("user_info_phone_num", ""))) {
            headers.put("Keys-Identity", SpfUtils.getInstance().getString("user_info_phone_num", ""));
        }
        headers.put("Device-Version", StaticParams.versionName);
        headers.put("Device-Mac", tagAndSign);

        headers.put("Channel", "8");

        if (!"".equals(SpfUtils.getInstance().getString("user_info_auth", ""))) {
            headers.put("Authorization", SpfUtils.getInstance().getString("user_info_auth", ""));
        }
        return headers;
    }


    private static Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Starts from the original request; addHeader appends rather than replaces, so a
                // header the caller already set is sent twice, once with each value.
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("accept", "application/json");
                builder.addHeader("Device", "0");
                builder.addHeader("Device-ID", Build.MODEL);
                // Storage is read on every request, so a login or logout takes effect on the next
                // call without rebuilding the client.
                if (!"".equals(SpfUtils.getInstance().getString("user_info_phone_num", ""))) {
                    builder.addHeader("Keys-Identity", SpfUtils.getInstance().getString("user_info_phone_num", ""));
                }
                builder.addHeader("Device-Version", StaticParams.versionName);
                builder.addHeader("Device-Mac", tagAndSign);
                builder.addHeader("Channel", ToolUtils.getUmengChanel(sApplication));
                if (!"".equals(SpfUtils.getInstance().getString("user_info_auth", ""))) {
                    builder.addHeader("Authorization", SpfUtils.getInstance().getString("user_info_auth", ""));
                }
                return chain.proceed(builder.build());
            }
        };
    }

    private static HttpLogInterceptor createLoggingInterceptor() {
        final HttpLogInterceptor interceptor = new HttpLogInterceptor();
        interceptor.setLevel(HttpLogInterceptor.Level.BASIC);
        return interceptor;
    }




    /**
     * Encodes the input as UTF-8, encrypts it and returns Base64 with DEFAULT flags, which wrap
     * long output across lines and end it with a newline.
     */
    public static String encryptByPublicKey(String data, String publicKey)
            throws Exception {
        return Base64.encodeToString(encryptByPublicKey(data.getBytes("UTF-8"), publicKey), Base64.DEFAULT);
    }

    private static byte[] encryptByPublicKey(byte[] data, String publicKey)
            throws Exception {

        // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding; malformed input
        // throws from decode or generatePublic.
        byte[] keyBytes = Base64.decode(publicKey.getBytes("UTF-8"), Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);

        // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11: a 2048-bit
        // key accepts at most 256 - 11 = 245 bytes, and longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        return cipher.doFinal(data);
    }
}
