/*
 * Declares the asynchronous HTTP contract. GET and POST deliver the body text or an error message
 * to Callback. download reports its start, progress fraction with total size, the saved File, or
 * an error to FileCallback.
 */
package com.telvovan.updateapp;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    interface Callback{
        void onResponse(String result);
        void onError(String error);
    }

    interface FileCallback{
        void onBefore();
        void onResponse(File file);
        void onProgress(float progress, long total);
        void onError(String error);
    }

    void asyncGet(String url, Map<String, String> params, Callback callBack);
    void asyncPost(String url, Map<String, String> params, Callback callBack);
    void download(String url, String path, String fileName, FileCallback callback);
}
