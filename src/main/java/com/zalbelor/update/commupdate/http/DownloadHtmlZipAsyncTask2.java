/*
 * Fetches a whole h5 zip from a given url with GET and unpacks it over the h5 directory. On
 * success it stores the version name, not a code, before calling the listener.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;
import com.zalbelor.update.commupdate.utils.FileUtils;

import java.io.File;

/**
 * 描述：下载整包h5 zip并解压到h5目录，成功后记下资源版本；成功与否都回调success继续启动
 */
public class DownloadHtmlZipAsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
    private Context mContext;
    private String mUrl;
    private String mVersion;
    private HttpRequestCallBackListener mListener;

    public DownloadHtmlZipAsyncTask2(Context c, String url, String version, HttpRequestCallBackListener listener) {
        this.mContext = c.getApplicationContext();
        this.mUrl = url;
        this.mVersion = version;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The file name carries the version, e.g. version 1.2 gives h5_1.2.zip. The finally block
        // deletes it either way.
        File zip = new File(mContext.getCacheDir(), "h5_" + mVersion + ".zip");
        try {
            // True only when the server answered 200 and the zip held at least one file entry.
            return FileUtils.download(mUrl, null, zip) && FileUtils.unZip(zip, FileStorageHelper.getHtmlFileName(mContext));
        } finally {
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        Log.i("devlog", "h5更新" + (ok ? "完成:" : "失败:") + mVersion);
        if (ok) {
            // Same preferences file as the diff task, but under a separate key holding the version
            // name.
            mContext.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putString("resource_version_name", mVersion).apply();
        }
        mListener.success();
    }
}
