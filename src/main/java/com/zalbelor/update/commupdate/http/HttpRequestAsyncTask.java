/*
 * Asks the checkVersion endpoint whether a newer app build exists. In onPostExecute it either
 * hands the parsed info to UpdateManager's update dialog, or starts HttpRequestVersionAsyncTask
 * with appId and minVersion. The second path is taken when the reply is empty, unparsable, has a
 * non-zero code or has no d. doInBackground also stores the installed versionCode in
 * UpdateManager.curVersion and keeps appId and minVersion in fields for onPostExecute.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 描述：app版本检查（参数 appId, minVersion, resVersion, extra）；无需更新或请求失败时接着检查h5资源
 */
@Deprecated
public class HttpRequestAsyncTask extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private HttpRequestCallBackListener mListener;
    /**
     * Passed unchanged to showUploadDialogByVersion.
     */
    private boolean mDialog;
    private String appId;
    private String minVersion;

    public HttpRequestAsyncTask(Context c, HttpRequestCallBackListener listener, boolean mDialog) {
        this.mContext = c;
        this.mListener = listener;
        this.mDialog = mDialog;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Kept for onPostExecute. At least two parameters are required, or this indexing throws.
        appId = strings[0];
        minVersion = strings[1];
        HttpURLConnection conn = null;
        try {
            // Set in the background step so it is in place before onPostExecute reaches
            // UpdateManager.
            UpdateManager.curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            StringBuilder url = new StringBuilder(UpdateManager.htmlBaseUrl + "mmp/checkVersion?");
            String[] keys = {"appId", "minVersion", "resVersion", "extra"};
            // Keys pair with parameters by position. Parameters beyond four are ignored and
            // missing ones are left out, e.g. two parameters send only appId and minVersion.
            for (int i = 0; i < keys.length && i < strings.length; i++) {
                url.append(keys[i]).append('=').append(URLEncoder.encode(String.valueOf(strings[i]), "UTF-8")).append('&');
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            // Any status other than 200 falls through to the empty result, just as an exception
            // does.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
                return out.toString("UTF-8");
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        // An empty string signals failure. Gson turns it into null, which onPostExecute routes to
        // the resource check.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("wdw", "-----app版本返回------" + s);
        UpdateManager manager = UpdateManager.getInit(mContext);
        manager.setAppId(appId);
        manager.setMinVersion(minVersion);
        AppVersionBean bean = null;
        try {
            bean = new Gson().fromJson(s, AppVersionBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (bean == null || bean.getCode() != 0 || bean.getD() == null) {
            new HttpRequestVersionAsyncTask(mContext, mListener).execute(appId, minVersion);
        } else {
            manager.showUploadDialogByVersion(bean.getD(), mDialog);
        }
    }
}
