package com.telvovan.appmonitor.http;

/**
 * Reply envelope of the report server: code 0 means success.
 */
public class BaseResponse<T> {

    private int code;

    public int getCode() {
        return code;
    }
}
