/*
 * Downloads the apk named in the version info into the cache directory behind a modal progress
 * dialog, then opens the system installer or shows a failure toast. onPreExecute and onPostExecute
 * run on the main thread around the background download.
 */
package com.zalbelor.update.commupdate.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.utils.FileUtils;

import java.io.File;

/**
 * 描述：下载apk并打开安装
 */
@Deprecated
public class DownloadAPKAsyncTask extends AsyncTask<AppVersionBean.ApkInfo, Integer, File> {
    private Context mContext;
    private ProgressDialog mDialog;

    public DownloadAPKAsyncTask(Context c) {
        this.mContext = c;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
        mDialog = ProgressDialog.show(mContext, null, "正在下载新版本…", true, false);
    }

    @Override
    protected File doInBackground(AppVersionBean.ApkInfo... apkInfos) {
        File apk = new File(mContext.getCacheDir(), "update.apk");
        // A null form makes FileUtils.download use a plain GET. A null result tells onPostExecute
        // the download failed.
        return FileUtils.download(apkInfos[0].getDownloadUrl(), null, apk) ? apk : null;
    }

    @Override
    protected void onPostExecute(File apk) {
        mDialog.dismiss();
        if (apk == null) {
            Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            FileUtils.installApk(mContext, apk);
        }
    }
}
