/*
 * Uploads files and bitmaps to object storage through the OSS SDK and reports the results to the
 * caller. getInstance sets up one shared instance. setTokenBean stores an STS token, and init
 * builds the client, whose STSGetter provider hands that token to the SDK. The file variant of
 * asyncPutImage names the object after the file's MD5 and returns a public URL through
 * OSSCallback. The Bitmap variant uploads JPEG bytes under a key the caller gives, with a server
 * callback, and returns the raw result through picResultCallback on the main thread.
 */
package com.renrorex.dingding.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renrorex.dingding.BuildConfig;
import com.renrorex.dingding.model.DDDataManager;
import com.telvovan.commonlib.utils.extend.FileUtil;
import com.telvovan.libcore.model.OSSTokenBean;
import com.telvovan.libcore.net.base.DDBaseSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Singleton around the OSS client. oss and its credentials are built only in init, which
 * setTokenBean runs. The file upload fetches the token itself when none is set or it runs out; the
 * Bitmap upload needs setTokenBean to have run first.
 */
public class OssServiceUtil {
    private static OSSCredentialProvider credentialProvider;
    private String bucket = "uat-nezha";
    private static ClientConfiguration conf;
    private static OSS oss;
    /**
     * Volatile, so the double-checked lock in getInstance never hands out an instance that is only
     * partly built.
     */
    public static volatile OssServiceUtil ossUtils;
    /**
     * Replaced on every getInstance call; used to build the client and passed to OSSCallback on
     * success.
     */
    private Context mContext;

    private String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private String OSS_STSTOKEN_URL = "http://uat-oss.example/";

    /**
     * Null until setTokenBean runs; its expiration string decides when the file upload fetches a
     * new token.
     */
    public OSSTokenBean tokenBean;

    private OssServiceUtil() {
    }

    /**
     * The first call creates the instance and replaces bucket, endpoint and URL prefix with other
     * values, the endpoint and URL prefix following the app's server setting. Later calls reuse it.
     * Each call replaces the stored context, so init and success callbacks use the most recent
     * caller's context.
     */
    public static OssServiceUtil getInstance(Context context) {
        // The first check skips the lock once the instance exists; the second check stops two
        // threads that both saw null from each creating an instance.
        if (ossUtils == null) {
            synchronized (OssServiceUtil.class) {
                if (ossUtils == null) {
                    //SDK初始化
                    ossUtils = new OssServiceUtil();
                    ossUtils.bucket = "prd-nezha";
                    ossUtils.OSS_ENDPOINT = BuildConfig.OSS_ENDPOINT;
                    // When SERVER is set, the prefix is the endpoint, a slash, the bucket and a
                    // slash, so an object key K later becomes endpoint/bucket/K. When SERVER is
                    // null, a fixed prefix is used.
                    ossUtils.OSS_STSTOKEN_URL = BuildConfig.SERVER == null ? "http://prd-oss.example/" : BuildConfig.OSS_ENDPOINT + "/" + ossUtils.bucket + "/";
                }
            }
        }
        ossUtils.mContext = context;
        return ossUtils;
    }

    /**
     * Calling this again replaces oss with a new client built from the new token.
     */
    public void setTokenBean(OSSTokenBean tokenBean) {
        this.tokenBean = tokenBean;
        init();
    }


    /**
     * Needs a non-null tokenBean, because STSGetter reads four of its fields. Connect and socket
     * timeouts are both 15,000 ms, with at most five concurrent requests and two retries after a
     * failure.
     */
    public void init() {
        credentialProvider = new STSGetter(tokenBean);
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        oss = new OSSClient(mContext, OSS_ENDPOINT, credentialProvider, conf);
    }

    /**
     * 图片上传结果回调; data is null when the upload failed.
     */
    public interface picResultCallback {
        void getPicData(PutObjectResult data, String action);
    }

    private picResultCallback callback;

    public void setResultCallBack(picResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 取文件扩展名（不含点），没有扩展名时原样返回
     */
    public static String getExtensionName(String filename) {
        // Examples: "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz". "README", "name.", null and
        // an empty string all come back unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 异步上传<br>
     * filePath：原文件地址 <br>
     * mProgress：进度条
     */
    public void asyncPutImage(final String filePath, final ProgressBar mProgress, final OSSCallback callback) {
        // The STS token (oss/token/get) is fetched before the first upload and again once it runs out.
        if (tokenBean == null || new OSSFederationToken(null, null, null, tokenBean.getExpiration()).getExpiration() * 1000 < System.currentTimeMillis() + 60000) {
            // OSSFederationToken parses the expiration string into seconds, hence the times 1000;
            // a token within 60 s of expiry counts as spent. Example: an expiry of 1,000,000 ms
            // with now at 950,000 ms gives 1,010,000, which is later, so a new token is fetched.
            DDDataManager.Companion.Instance(mContext).fetchOss().subscribe(new DDBaseSubscriber<OSSTokenBean>(mContext) {
                @Override
                public void onSuccess(OSSTokenBean data) {
                    // A null token goes through onFail, so the caller gets a ClientException and
                    // no retry happens.
                    if (data == null) onFail(0, "上传凭证获取失败");
                    else {
                        setTokenBean(data);
                        // Retries the whole call; with a token more than 60 s from expiry, the
                        // retry goes on to the upload.
                        asyncPutImage(filePath, mProgress, callback);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onOSSFailure(new ClientException(msg));
                }
            });
            return;
        }
        // A missing file is reported through onOSSFailure.
        File file = new File(filePath);
        if (!file.exists()) {
            callback.onOSSFailure(new ClientException("文件不存在"));
            return;
        }
        //以文件MD5作为对象名
        // The extension is taken from the file's name alone; a name without one adds nothing.
        String fileName = file.getName();
        String extension = getExtensionName(fileName);
        // Example: "photo.png" becomes "<md5>.png" and "README" becomes the bare MD5, so identical
        // content always maps to the same key.
        final String objectKey = FileUtil.getFileMD5ToString(file) + (extension.equals(fileName) ? "" : "." + extension);
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplies before dividing so the long math keeps precision: 512 of 2048 bytes
                // gives 25.
                int pr = (int) ((100 * currentSize) / totalSize);
                if (mProgress != null) {
                    mProgress.setProgress(pr);
                }
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is the prefix plus the key. Unlike the Bitmap variant, this callback is
                // not moved to the main thread.
                String FileUrl = OSS_STSTOKEN_URL + objectKey;
                callback.onOSSSuccess(mContext, FileUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    callback.onOSSFailure(clientExcepion);
                }
                // The two exceptions are checked separately, so if the SDK passes both, the caller
                // gets two onOSSFailure calls.
                if (serviceException != null) {
                    // 服务异常
                    //上传到服务器后的异常
                    callback.onOSSFailure(serviceException);
                }
            }
        });
    }

    /**
     * Calls back through the field set by setResultCallBack. An empty key or a null bitmap only
     * logs a warning and returns, and no callback runs.
     */
    public void asyncPutImage(String fileMd5, final Bitmap bitmap, final ProgressBar mProgress, final ImageView mImageView, final String action) {
        final String objectKey = fileMd5;
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        if (bitmap == null) {
            Log.w("AsyncPutImage", "bitmapNull");
            return;
        }
        final PutObjectRequest put = new PutObjectRequest(bucket, objectKey, getBitmapByte(bitmap));
        // Inside this initializer, put is the map's own method, not the request variable. After
        // storing the object, OSS calls the server at the prefix URL: it fills ${object} and
        // ${size} itself, and ${x:action} comes from the variable set below.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", OSS_STSTOKEN_URL);
                put("callbackBody", "filename=${object}&size=${size}&action=${x:action}");
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // OSS requires custom callback variable names to start with "x:", and this name matches
        // the ${x:action} placeholder.
        map.put("x:action", action);
        put.setCallbackVars(map);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                // Switches to the main thread so the receiver can touch views. The action passed
                // on is always an empty string, not the value that was uploaded.
                Observable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectResult>() {
                    @Override
                    public void call(PutObjectResult data) {
                        callback.getPicData(result, "");
                    }
                });
            }

            // Failures are logged, then picResultCallback gets a null result on the main thread.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    serviceException.toString();
                }
                Observable.just(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PutObjectRequest>() {
                    @Override
                    public void call(PutObjectRequest data) {
                        callback.getPicData(null, "");
                    }
                });
            }
        });
    }

    /**
     * Encodes at JPEG quality 100, so any transparency is lost. Closing a ByteArrayOutputStream
     * has no effect, so toByteArray still returns all the bytes.
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    //=====================TokenController=================================================

    public class STSGetter extends OSSFederationCredentialProvider {
        private OSSFederationToken ossFederationToken;
        String ak;
        String sk;
        String token;
        String expiration;

        /**
         * Copies four token fields when it is built, so changes made to tokenBean later do not
         * reach this provider. getFederationToken builds a new OSSFederationToken from these
         * copies each time the SDK asks.
         */
        public STSGetter(OSSTokenBean tokenBean) {
            super();
            ak = tokenBean.getAccessKeyId();
            sk = tokenBean.getAccessKeySecret();
            token = tokenBean.getSecurityToken();
            expiration = tokenBean.getExpiration();
        }

        @Override
        public OSSFederationToken getFederationToken() {
            return new OSSFederationToken(ak, sk, token, expiration);
        }
    }
}
