package com.telvovan.appmonitor.monitor.network;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp拦截器：记录每个请求的耗时和结果交给NetworkMonitor。An IOException or a status of 400 and
 * above counts as failed, and only then are the bodies kept. It sends nothing of its own and
 * passes the request through untouched while the network monitor is off or the RuleFilter
 * ignores the url.
 */
public class NetworkInterceptor implements Interceptor {

    private static final long MAX_BODY_LENGTH = 64 * 1024;
    /**
     * Set by NetworkMonitor.start. Until then NetworkMonitor is not touched, so its DIR_PATH is
     * not fixed before the cache path is known.
     */
    static volatile boolean sEnabled = false;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (!sEnabled || Monitor.getRuleFilter().isIgnoreNetIntercept(url)) {
            return chain.proceed(request);
        }
        NetListInfo info = new NetListInfo();
        long startTime = System.currentTimeMillis();
        info.setStartDateString(MonitorUtil.getCurTimeStr());
        info.setRequestURLString(url);
        info.setRelativeURLString(request.url().encodedPath());
        info.setRequestTimeoutInterval(String.valueOf(chain.connectTimeoutMillis()));
        info.setRequestHTTPMethod(request.method());
        info.setRequestAllHTTPHeaderFields(request.headers().toString());
        List<String> segments = request.url().pathSegments();
        info.setResponseSuggestedFilename(segments.get(segments.size() - 1));
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            finish(info, startTime);
            info.setResponseStatusCode("0");
            info.setRequestHTTPBody(readRequestBody(request.body()));
            info.setReceiveJSON(e.toString());
            NetworkMonitor.record(info, true);
            throw e;
        }
        try {
            finish(info, startTime);
            boolean failed = response.code() >= 400;
            info.setResponseStatusCode(String.valueOf(response.code()));
            info.setResponseAllHeaderFields(response.headers().toString());
            ResponseBody body = response.body();
            if (body != null) {
                MediaType type = body.contentType();
                info.setResponseMIMEType(type == null ? null : type.type() + "/" + type.subtype());
                info.setResponseTextEncodingName(type == null || type.charset() == null ? null : type.charset().name());
                info.setResponseExpectedContentLength(String.valueOf(body.contentLength()));
            }
            if (failed) {
                info.setRequestHTTPBody(readRequestBody(request.body()));
                info.setReceiveJSON(response.peekBody(MAX_BODY_LENGTH).string());
            }
            NetworkMonitor.record(info, failed);
        } catch (Exception e) {
            // Recording never changes what the caller gets.
            e.printStackTrace();
        }
        return response;
    }

    private static void finish(NetListInfo info, long startTime) {
        info.setEndDateString(MonitorUtil.getCurTimeStr());
        info.setResponseTime(String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * The body as text when it is short and not multipart (files), else null.
     */
    private static String readRequestBody(RequestBody body) {
        try {
            if (body == null || body instanceof MultipartBody || body.contentLength() > MAX_BODY_LENGTH) {
                return null;
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            return null;
        }
    }
}
