/*
 * Result listener for OssServiceUtil's file upload: it receives the file's URL on success or the
 * exception on failure.
 */
package com.renrorex.dingding.tools;

import android.content.Context;

/**
 * 上传成功回调
 */
public interface OSSCallback {

    void onOSSSuccess(Context context, String FileUrl);

    void onOSSFailure(Exception e);
}
