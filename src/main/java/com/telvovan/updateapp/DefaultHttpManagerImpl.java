/*
 * Runs HTTP GET, POST and file downloads on a new background thread for each call, and reports
 * results through callbacks posted to a shared Handler. asyncGet and asyncPost both go through
 * http, which encodes the parameter map with urlencode into either the query string or the body.
 * http reads a 200 body as UTF-8 text and maps other status codes through validateError. download
 * goes through down, which streams the body to path/fileName and posts onBefore, onProgress for
 * each chunk, then onResponse or onError.
 */
package com.telvovan.updateapp;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DefaultHttpManagerImpl implements HttpManager {

    private static Handler mHandle;

    public DefaultHttpManagerImpl() {
        // new Handler() binds to the calling thread's Looper, so construct this on a thread that
        // has one, such as the main thread. Since the field is static, every instance posts to the
        // handler of the most recently constructed one.
        mHandle = new Handler();
    }

    @Override
    public void asyncGet(final String url, final Map<String, String> params, final Callback callBack) {
        // Each call starts its own thread, and concurrent requests share only the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                http(url, params, false, callBack);
            }
        }).start();
    }

    @Override
    public void asyncPost(final String url, final Map<String, String> params, final Callback callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                http(url, params, true, callBack);
            }
        }).start();
    }

    @Override
    public void download(final String url, final String path, final String fileName, final FileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                down(url, path, fileName ,callback);
            }
        }).start();
    }

    private void http(String url, Map<String, String> params, boolean isPost, final Callback callBack) {
        URL u = null;
        final StringBuilder builder = new StringBuilder();
        HttpURLConnection conn=null;
        try {
            if(!isPost){
                // An empty map leaves a bare "?" here, and the encoder's trailing "&" stays in the
                // URL; for example, {q: "a b"} yields url?q=a+b&. A null map throws inside the try
                // and ends in the generic onError.
                url += "?" + urlencode(params);
            }
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (isPost) {
                conn.setRequestMethod("POST");// 提交模式
                // The POST body is the same encoded form string, and it is written before
                // connect() and before the response is read.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                String content = urlencode(params);
                dos.writeBytes(content);
            } else {
                conn.setRequestMethod("GET");//获取模式
            }
            conn.connect();

            final int repCode = conn.getResponseCode();
            // Only exactly 200 counts as success; any other code, including other 2xx codes, is
            // reported through validateError.
            if(repCode == 200){
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while((len= input.read(buffer)) != -1){
                    bytes.write(buffer, 0, len);
                }
                // The whole body is buffered before decoding, so multi-byte UTF-8 characters split
                // across 1024-byte reads stay intact.
                builder.append(bytes.toString("utf-8"));
                input.close();
            }else {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(validateError(repCode));
                    }
                });
            }

            // With a 200 and an empty body, this log runs and onError is posted.
            if(TextUtils.isEmpty(builder.toString()))
            {
                Log.e("updatelibrary","自动更新library返回的数据为空，请检查请求方法是否设置正确,再检查地址是否输入有误");
                // Checking for 200 keeps a non-200 response, which was already reported above,
                // from getting a second onError.
                if(repCode == 200){
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError("服务器连接错误");
                        }
                    });
                }
            }else
            {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(builder.toString());
                    }
                });
                Log.i("cretinautoupdatelibrary", "自动更新library返回的数据："+builder.toString());
            }

        } catch (MalformedURLException e) {
            // All three catch blocks post the same connection-error message, so the message does
            // not say which step failed.
            e.printStackTrace();
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError("服务器连接错误");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError("服务器连接错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError("服务器连接错误");
                }
            });
        } finally {
            // The connection is released after success and after each caught error alike.
            if(conn != null)
                conn.disconnect();
        }
    }

    private String validateError(int errorCode) {
        String ret;
        // Codes of 500 and above, and codes from 400 to 499, get fixed messages. Anything else,
        // such as 302, is reported with its number embedded in the text.
        if (errorCode >= 500) {
            ret = "服务器异常，请稍候重试";
        } else if (errorCode < 500 && errorCode >= 400) {
            ret = "接口异常，请稍候重试";
        } else {
            ret = String.format("未知异常 code = %d，请稍候重试", errorCode);
        }
        return ret;
    }

    public static String urlencode(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry i : data.entrySet()) {
            try {
                // Keys are appended as they are, while values go through URLEncoder as UTF-8, and
                // a null value becomes the text null. Every pair ends with "&".
                sb.append(i.getKey()).append("=")
                        .append(URLEncoder.encode(i.getValue() + "", "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void down(final String url, final String path, final String fileName, final FileCallback callback) {
        byte[] buffer = new byte[2048];
        URL u = null;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();
            final int repCode = conn.getResponseCode();
            // A non-200 reply ends the download before onBefore is posted, so onBefore only
            // follows a 200. The finally block still disconnects.
            if (repCode != 200) {
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(validateError(repCode));
                    }
                });
                return;
            }
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore();
                }
            });
            bis     =  new   BufferedInputStream(conn.getInputStream());
            final File fileP = new File(path + "/" + fileName);
            if (!fileP.exists()) {
                // Missing parent directories are created first so that createNewFile works on a
                // fresh path.
                if(!fileP.getParentFile().exists()) fileP.getParentFile().mkdirs();
                fileP.createNewFile();
            }
            fos = new FileOutputStream(path + "/" + fileName);
            final long total = conn.getContentLength();
            long end = 0;
            int len;
            while((len=bis.read(buffer))!=-1){
                // newEnd is a new final value for each chunk because the posted Runnable runs
                // later and cannot capture the changing end. Example: a total of 10000 after three
                // full 2048-byte reads gives onProgress(6144 / 10000 = 0.6144, 10000).
                final long newEnd = (end + len);
                fos.write(buffer, 0, len);
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(newEnd / (float) total, total);
                    }
                });
                end = newEnd;
            }
            // The streams are closed here before onResponse is posted, so the file is complete
            // when the callback receives it. The finally block closes them again.
            fos.close();
            bis.close();
            conn.disconnect();
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(fileP);
                }
            });
        } catch (IOException e) {
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("服务器连接错误");
                }
            });
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bis != null) bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }
    }
}
