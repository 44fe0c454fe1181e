/*
 * Asks the version endpoint whether a newer H5 resource bundle exists. It sends the resource
 * version stored in SharedPreferences and the app version passed in. On the UI thread the JSON
 * reply is parsed into HtmlVersionBean. When the reply says to update, DownloadHtmlZipAsyncTask2
 * is started with the URL and version from the reply. Every failure path, and the no-update case,
 * calls the listener's success(), so the caller sees the same outcome whether the check failed or
 * nothing was newer.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalbelor.update.commupdate.bean.HtmlVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * 描述：网络请求
 */
public class HttpRequestVersionAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * The preferences file is read through key "resource_version_name", which defaults to "1.0"
     * when absent.
     */
    public static String PREFS_NAME = "com.telvovan.commupdate";
    private Context mContext;

    private HttpRequestCallBackListener mListener;

    private String minVersion;

    private String appId;

    private String mResVersion;
    /**
     * Opened in the constructor, so the context passed in must be non-null or construction throws.
     */
    private SharedPreferences sp;

    public HttpRequestVersionAsyncTask(Context c,HttpRequestCallBackListener listener){
        this.mContext=c;
        this.mListener=listener;
        sp = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


    @Override
    protected String doInBackground(String... strings) {
        appId=strings[0];
        // Two parameters are required. The third is optional and becomes null when absent.
        minVersion=strings[1];
        mResVersion=strings.length>2?strings[2]:null;
        HttpURLConnection conn = null; // 连接对象
        String resultData = ""; // 请求返回数据
        try {
            // The base is the "dingding.server" system property when it is set, otherwise the
            // built-in default. With stored version "1.2" and minVersion "3.0", the query is
            // h5Version=1.2&appVersion=3.0.
            String url = (System.getProperty("dingding.server")==null?"https://api.example/":System.getProperty("dingding.server"))+"api/app/version/h5?h5Version="+sp.getString("resource_version_name","1.0")+"&appVersion="+minVersion;
            URL urlpath = new URL(url);
            conn = (HttpURLConnection) urlpath.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");// 设置编码
            conn.setConnectTimeout(5000);// 设置超时时间
            conn.setRequestMethod("GET");// 设置请求类型
            // A non-200 status or an IOException leaves the result as "", which onPostExecute
            // treats as nothing to update.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream(); // 获得字节流
                resultData = inputStream2String(in); // 把字节流里的信息读取出来转为字符串
                Log.i("wdw_resourceVersion: ",resultData);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultData;
    }

    /**
     * Decodes only after all 4096-byte reads finish, so multi-byte UTF-8 characters split across
     * reads stay intact.
     */
    public String inputStream2String(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] b = new byte[4096];

        for (int n; (n = in.read(b)) != -1;) {

            out.write(b, 0, n);

        }

        return out.toString("UTF-8");

    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("devlog h5 = ",s);
        super.onPostExecute(s);
        if("".equals(s)){
            mListener.success();
        }else{
            Gson gson=new Gson();
            HtmlVersionBean htmlVersionBean;
            try {
                htmlVersionBean=gson.fromJson(s,HtmlVersionBean.class);
            } catch (JsonParseException e) {
                htmlVersionBean=null;
            }
            // Proceeds only with a parsed bean, a non-null d, and code 0. Any other reply,
            // including malformed JSON, ends in success().
            if(htmlVersionBean==null||htmlVersionBean.getD()==null||htmlVersionBean.getCode()!=0){
                Log.e("wdw","资源更新请求失败:"+s);
                mListener.success();
                return;
            }

            // Only the value 1 starts a download. Any other value is treated as no update.
            if(htmlVersionBean.getD().getUpdate()==1){
                Log.i("devlog","开始更新h5");
                DownloadHtmlZipAsyncTask2 updateH5 = new DownloadHtmlZipAsyncTask2(mContext,htmlVersionBean.getD().getUrl(),htmlVersionBean.getD().getVersion(),mListener);
                updateH5.execute();
            }else{
                Log.i("devlog","不用更新h5");
                mListener.success();
            }
        }
    }

    /**
     * The pattern [0-9]* also matches an empty string, so "" gives true, "12" gives true, and
     * "1.0" gives false. A null argument throws in matcher().
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        } else {
            return true;
        }
    }
}
