/*
 * Fetches a resource manifest of path and MD5 entries over HTTP GET on a background thread, then
 * on the UI thread compares it with the files already stored locally. doInBackground takes appId
 * and minVersion, keeps both in fields, and returns the body or "" on failure. onPostExecute
 * passes the full paths of entries not found locally to a new DownloadHtmlZipAsyncTask, together
 * with appId, minVersion, resVersionCode and the listener. When the response is empty or
 * unparseable, or nothing needs downloading, the listener's success() is called instead.
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalbelor.update.commupdate.bean.HtmlResurseBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;
import com.zalbelor.update.commupdate.utils.FileUtils;
import com.zalbelor.update.commupdate.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 描述：html--md5--请求网络上的
 */

public class HttpRequestManifestAsyncTask extends AsyncTask<String, Integer, String> {
    private Context mContext;

    private HttpRequestCallBackListener mListener;

    private String appId;

    private String minVersion;
    private int resVersionCode ;

    public HttpRequestManifestAsyncTask(Context c,int resVersionCode,HttpRequestCallBackListener listener){
        this.mContext=c;
        this.mListener=listener;
        this.resVersionCode=resVersionCode;
    }


    @Override
    protected String doInBackground(String... strings) {
        // At least two parameters are required, since strings[1] is read. If strings[1] is null,
        // minVersion keeps its previous value, which is null on a fresh task, and string
        // concatenation then puts the text "null" into the URL.
        appId=strings[0];
        if(strings[1]!=null){
            minVersion=strings[1];
        }
        HttpURLConnection conn = null; // 连接对象
        String resultData = ""; // 请求返回数据
        try {
            // For example, appId "a1" and minVersion "2.0" give htmlBaseUrl +
            // "mmp/resourceManifest?appId=a1&minVersion=2.0".
            String url=UpdateManager.htmlBaseUrl+"mmp/resourceManifest"+"?appId="+appId+"&minVersion="+minVersion;
            Log.d("wdw","-----HttpMD5请求------"+url);
            URL urlpath = new URL(url);
            conn = (HttpURLConnection) urlpath.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");// 设置编码
            conn.setConnectTimeout(5000);// 设置超时时间
            conn.setRequestMethod("GET");// 设置请求类型
            // A non-200 status or an IOException leaves resultData as "", which onPostExecute
            // treats the same as having nothing to update.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream(); // 获得字节流
                resultData = inputStream2String(in); // 把字节流里的信息读取出来转为字符串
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
     * Collects every byte until read() returns -1 and decodes only at the end, so a UTF-8
     * character split across two 4096-byte reads still decodes correctly.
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
        super.onPostExecute(s);

        Log.d("wdw","-----HttpMD5返回------"+s);

        if("".equals(s)){
            mListener.success();
        }else{
            Gson gson=new Gson();
            // Local entries are compared with the manifest at the removeAll below, which relies on
            // ResurseBean.equals.
            ArrayList<HtmlResurseBean.ResurseBean> fileBeanList= FileUtils.getFileDir(FileStorageHelper.getHtmlFileName(mContext));
            HtmlResurseBean htmlResurseBean=null;
            try {
                htmlResurseBean=gson.fromJson(s,HtmlResurseBean.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if(htmlResurseBean==null){
                Log.e("wdw","资源更新请求失败:"+s);
                mListener.success();
                return;
            }
            ArrayList<HtmlResurseBean.ResurseBean> resurseBeanList=new ArrayList<>();
            // Holds copies that keep the full manifest paths. They must be made before the loop
            // below, because resurseBeanList holds the same objects as getDl() and that loop
            // rewrites their paths in place.
            ArrayList<HtmlResurseBean.ResurseBean> htmlDateBeanList=new ArrayList<>();
            ArrayList<String> pathList=new ArrayList<>();
            if(htmlResurseBean.getDl()!=null){
                resurseBeanList.addAll(htmlResurseBean.getDl());
                for(HtmlResurseBean.ResurseBean resurseBean:htmlResurseBean.getDl()){
                    HtmlResurseBean.ResurseBean beanF=new HtmlResurseBean.ResurseBean();
                    beanF.setPath(resurseBean.getPath());
                    beanF.setMd5(resurseBean.getMd5());
                    htmlDateBeanList.add(beanF);
                }
                for(HtmlResurseBean.ResurseBean resurseBean:resurseBeanList){
                    if(resurseBean.getPath().contains("/")){
                        // Keeps only the last segment, with its slash, so both "www/js/app.js" and
                        // a bare "app.js" become "/app.js". A null path throws a
                        // NullPointerException here.
                        resurseBean.setPath(resurseBean.getPath().substring(resurseBean.getPath().lastIndexOf("/"),resurseBean.getPath().length()));
                    }else{
                        resurseBean.setPath("/"+resurseBean.getPath());
                    }
                }
                // After this, only manifest entries with no equal local entry remain, and these
                // are the ones to download.
                resurseBeanList.removeAll(fileBeanList);
            }

            //找到相同文件的上传参数
            for(HtmlResurseBean.ResurseBean resurseBean:resurseBeanList){
                for(HtmlResurseBean.ResurseBean beanF:htmlDateBeanList){
                    if(resurseBean.getMd5().equals(beanF.getMd5())){
                        pathList.add(beanF.getPath());
                    }
                }
            }

            // This list is empty when dl was null or every file is already present locally.
            if(pathList.size()==0){
                mListener.success();
                return ;
            }
            DownloadHtmlZipAsyncTask htmlZipAsyncTask=new DownloadHtmlZipAsyncTask(mContext,resVersionCode,mListener);
            String request=gson.toJson(pathList);
            Log.d("wdw","请求zip上传的requset.size------"+pathList.size());
            // The parameters are appId, the JSON array of full paths, the MD5 of that exact JSON
            // string, and minVersion. For example, ["www/a.js"] is sent as the string
            // "[\"www/a.js\"]" along with its hash.
            htmlZipAsyncTask.execute(appId,request, MD5Util.stringMD5(request),minVersion);
        }

    }
}
