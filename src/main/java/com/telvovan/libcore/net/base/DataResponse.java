package com.telvovan.libcore.net.base;

/**
 * The envelope of every answer of the app's API: r is 0 on success, else a business error code
 * with its message m; data is the payload.
 */
public class DataResponse<T> {
    public int r;
    public String m;
    private T data;

    public T getData() {
        return data;
    }
}
