/*
 * Converts any failure thrown along a network call into one ApiException that carries a numeric
 * code and a short message. handleException tests the throwable against known types in a fixed
 * order, and the first match picks both the code and the message. HTTP and server errors keep
 * their own status code; every other case takes a 7000-range value from the nested ERROR table.
 * getMessage returns the message chosen there, and setDisplayMessage stores a user-facing text
 * with the code appended.
 */
package com.telvovan.base.architecture.base.subscriber;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.telvovan.networklib.exception.ServerException;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException extends RuntimeException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;


    private static final int BADREQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int METHOD_NOT_ALLOWED = 405;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int BAD_GATEWAY = 502;
    private static final int GATEWAY_TIMEOUT = 504;

    private final int code;
    private String message;
    private String displayMessage;

    /**
     * Wraps the cause and starts with its message; handleException then overwrites the message in
     * every branch.
     */
    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }

    /**
     * Used when there is no underlying throwable, so getCause stays null.
     */
    public ApiException(String message, int code) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null until setDisplayMessage has been called.
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String msg) {
        // Builds the text from msg and the code, e.g. msg "连接超时" with code 7005 gives
        // "连接超时(code:7005)"; a null msg gives "null(code:7005)".
        this.displayMessage = msg + "(code:"+code +")";
    }

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        // The code here is the HTTP status from the response, e.g. 404, not ERROR.HTTP_ERROR.
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ApiException(httpException, httpException.code());
            ex.message = httpException.getMessage();
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ApiException(resultException, resultException.code);
            ex.message = resultException.getMessage();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSyntaxException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException) {  //解析错误
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof ClassCastException) { //类转换异常
            ex = new ApiException(e, ERROR.CAST_ERROR);
            ex.message = "类型转换错误";
        } else if (e instanceof ConnectException) { //网络连接错误
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SSLHandshakeException) { //证书验证错误
            ex = new ApiException(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof ConnectTimeoutException) { //连接超时错误
            ex = new ApiException(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof SocketTimeoutException) {  //读取超时错误
            ex = new ApiException(e, ERROR.TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof UnknownHostException) {   //域名解析不存在错误
            ex = new ApiException(e, ERROR.UNKNOWNHOST_ERROR);
            ex.message = "无法解析该域名";
        } else if (e instanceof NullPointerException) {  //空指针错误
            ex = new ApiException(e, ERROR.NULLPOINTER_EXCEPTION);
            ex.message = "NullPointerException";
        } else {   //未知错误
            ex = new ApiException(e, ERROR.UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }


    /**
     * Overridden because the superclass message set by super(throwable) is the cause's toString();
     * returning the field keeps the text chosen in handleException.
     */
    @Override
    public String getMessage() {
        return message;
    }


    /**
     * Codes from 7000 upward for failures that carry no HTTP status, kept apart from real statuses
     * such as 404 or 503.
     */
    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 7000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 7001;

        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 7002;

        public static final int HTTP_ERROR = 7003;
        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 7004;

        /**
         * 连接超时
         */
        public static final int TIMEOUT_ERROR = 7005;

        public static final int INVOKE_ERROR = 7006;
        /**
         * 因为类型转换产生的错误
         */
        public static final int CAST_ERROR = 7007;

        public static final int REQUEST_CANCEL = 7008;

        /**
         * 解析这个域名的错误
         */
        public static final int UNKNOWNHOST_ERROR = 7009;
        /**
         * 空指针
         */
        public static final int NULLPOINTER_EXCEPTION = 7010;
    }
}
