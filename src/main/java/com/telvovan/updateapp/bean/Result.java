/*
 * Gson maps the response envelope here: the "r" field fills code, the "m" field fills message, and
 * data holds a payload of type T.
 */
package com.telvovan.updateapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回 {"r":0,"m":"ok","data":{...}}
 */
public class Result<T> {
    @SerializedName("r")
    private int code;
    @SerializedName("m")
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
