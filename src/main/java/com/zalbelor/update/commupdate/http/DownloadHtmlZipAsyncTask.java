/*
 * Posts a form to the resourceZip endpoint and unpacks the returned zip over the h5 directory. On
 * success it stores the resource version code in shared preferences. The listener fires either
 * way, so the caller always moves on.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;
import com.zalbelor.update.commupdate.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：按清单差异请求只含变动文件的zip（参数 appId, paths, sign=md5(paths), minVersion），解压到h5目录
 */
public class DownloadHtmlZipAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private Context mContext;
    private int resVersionCode;
    private HttpRequestCallBackListener mListener;

    public DownloadHtmlZipAsyncTask(Context c, int resVersionCode, HttpRequestCallBackListener listener) {
        // The application context keeps the task from holding an activity while it runs.
        this.mContext = c.getApplicationContext();
        this.resVersionCode = resVersionCode;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        File zip = new File(mContext.getCacheDir(), "h5_diff.zip");
        try {
            // Parameters are positional and at least four are needed. sign goes into the form as
            // given, and the other three are URL-encoded. String.valueOf turns a null minVersion
            // into the text null.
            String form = "appId=" + URLEncoder.encode(strings[0], "UTF-8") + "&paths=" + URLEncoder.encode(strings[1], "UTF-8")
                    + "&sign=" + strings[2] + "&minVersion=" + URLEncoder.encode(String.valueOf(strings[3]), "UTF-8");
            // unZip runs only after a successful download, and either step returning false makes
            // the result false.
            return FileUtils.download(UpdateManager.htmlBaseUrl + "mmp/resourceZip", form, zip)
                    && FileUtils.unZip(zip, FileStorageHelper.getHtmlFileName(mContext));
        } catch (UnsupportedEncodingException e) {
            return false;
        } finally {
            // The zip is deleted in every case, after extraction or failure, leaving only the
            // unpacked files.
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        Log.d("wdw", "资源zip更新" + (ok ? "完成" : "失败"));
        if (ok) {
            // The same preferences file as HttpRequestVersionAsyncTask, under a code key that only
            // successful runs update.
            mContext.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE)
                    .edit().putInt("resource_version_code", resVersionCode).apply();
        }
        // Runs after the preference write, so anything the listener starts sees the new version.
        mListener.success();
    }
}
