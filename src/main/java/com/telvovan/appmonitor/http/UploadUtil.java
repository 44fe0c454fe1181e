/*
 * Sends collected monitor data to the report server through RetrofitUtil's IServerApi, and clears
 * local data once the server accepts it. File uploads wrap the given file as a multipart "file"
 * part plus a "json" part holding a freshly built UploadBodyInfo. The composite upload instead
 * posts per-URL timings read from DBManager. Each request is subscribed on the io scheduler and
 * its results arrive on the Android main thread. There a response code of 0 deletes that monitor's
 * directory, and for network errors also empties the database table. Errors are only logged and
 * leave local data in place.
 */
package com.telvovan.appmonitor.http;

import android.util.Log;

import com.telvovan.appmonitor.db.DBManager;
import com.telvovan.appmonitor.model.CommonInfo;
import com.telvovan.appmonitor.model.CompositeInfo;
import com.telvovan.appmonitor.model.UploadBodyInfo;
import com.telvovan.appmonitor.monitor.anr.ANRMonitor;
import com.telvovan.appmonitor.monitor.block.BlockMonitor;
import com.telvovan.appmonitor.monitor.exception.ExceptionMonitor;
import com.telvovan.appmonitor.monitor.network.NetworkMonitor;
import com.telvovan.appmonitor.monitor.report.CustomReport;
import com.telvovan.appmonitor.utils.FileUtil;
import com.telvovan.appmonitor.utils.GsonConvert;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadUtil {

    //上传崩溃日志文件
    public static void uploadCrashInfo(File file) {
        // The part is always named "file" with filename "monitor_info.zip", whatever the passed
        // file is called. OkHttp reads the file's bytes when it writes the request, not at this
        // point.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "monitor_info.zip", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        UploadBodyInfo.DeviceBean device = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean product = new UploadBodyInfo.ProductBean();
        // The device and product beans are created fresh for each upload, and GsonConvert
        // serializes them into the "json" part.
        UploadBodyInfo bodyInfo = new UploadBodyInfo(device, product);
        // A null media type sends the JSON part without a Content-Type header, with the string
        // encoded as UTF-8.
        RequestBody body = RequestBody.create(null, GsonConvert.bean2Json(bodyInfo));
        // subscribe starts the call. The HTTP request runs on Schedulers.io and the callbacks
        // below run on the main thread, so this method returns before any response arrives.
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(part, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Connection failures and non-2xx HTTP responses end here. Only a message
                        // is logged, and the exception directory stays on disk.
                        Log.e("AppMonitor", "UploadUtil uploadCrashInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadCrashInfo onNext:code = " + response.getCode());
                        // Only a code of 0 counts as success; any other code leaves local files
                        // untouched.
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadCrashInfo success");
                            FileUtil.deleteDir(new File(ExceptionMonitor.DIR_PATH));
                        }
                    }
                });
    }

    //上传网络错误日志文件
    public static void uploadNetErrorInfo(File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "monitor_info.zip", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        UploadBodyInfo.DeviceBean device = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean product = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(device, product);
        RequestBody body = RequestBody.create(null, GsonConvert.bean2Json(bodyInfo));
        // This uses the same multipart layout as the crash upload, but with its own endpoint and
        // its own cleanup.
        RetrofitUtil.getInstance().getServerApi().uploadNetErrorInfo(part, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadNetErrorInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadNetErrorInfo onNext:code = " + response.getCode());
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadNetErrorInfo success");
                            // On success both the stored request rows and the NetworkMonitor
                            // directory are cleared, so the next queryNetTookInfo starts from an
                            // empty table.
                            DBManager.getInstance().deleteNetworkInfo();
                            FileUtil.deleteDir(new File(NetworkMonitor.DIR_PATH));
                        }
                    }
                });
    }

    //上传ANR日志文件
    public static void uploadANRInfo(File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "monitor_info.zip", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        UploadBodyInfo.DeviceBean device = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean product = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(device, product);
        RequestBody body = RequestBody.create(null, GsonConvert.bean2Json(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(part, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadANRInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadANRInfo onNext:code = " + response.getCode());
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadANRInfo success");
                            // A successful ANR upload clears only ANRMonitor's directory; the
                            // database is left as it is.
                            FileUtil.deleteDir(new File(ANRMonitor.DIR_PATH));
                        }
                    }
                });
    }

    //上传卡顿日志文件
    public static void uploadBlockInfo(File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "monitor_info.zip", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        UploadBodyInfo.DeviceBean device = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean product = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(device, product);
        RequestBody body = RequestBody.create(null, GsonConvert.bean2Json(bodyInfo));
        RetrofitUtil.getInstance().getServerApi().uploadCrashInfo(part, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadBlockInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadBlockInfo onNext:code = " + response.getCode());
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadBlockInfo success");
                            // A successful block upload clears only BlockMonitor's directory.
                            FileUtil.deleteDir(new File(BlockMonitor.DIR_PATH));
                        }
                    }
                });
    }

    //上传综合请求日志
    public static void uploadCompositeInfo() {
        // These fields copy the static CommonInfo values as they are at call time.
        CompositeInfo compositeInfo = new CompositeInfo();
        compositeInfo.setProductName(CommonInfo.productName);
        compositeInfo.setPlatform(CommonInfo.terminal);
        compositeInfo.setEnv(CommonInfo.appEnvironment);
        compositeInfo.setDeviceId(CommonInfo.deviceID);
        // The aggregate query runs synchronously on the calling thread before the request is
        // built; only the HTTP call is moved to io. An empty table produces an empty network list,
        // which is still sent.
        List<CompositeInfo.NetworkBean> responseInfos = DBManager.getInstance().queryNetTookInfo();
        compositeInfo.setNetwork(responseInfos);
        // Nothing local is deleted after this upload. The same rows are counted again in the next
        // composite report unless uploadNetErrorInfo has cleared the table in between.
        RetrofitUtil.getInstance().getServerApi().uploadCompositeInfo(compositeInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadCompositeInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadCompositeInfo onNext:code = " + response.getCode());
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadCompositeInfo success");
                        }
                    }
                });
    }

    //上传自定义日志文件
    public static void uploadReportInfo(File file) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "monitor_info.zip", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        UploadBodyInfo.DeviceBean device = new UploadBodyInfo.DeviceBean();
        UploadBodyInfo.ProductBean product = new UploadBodyInfo.ProductBean();
        UploadBodyInfo bodyInfo = new UploadBodyInfo(device, product);
        RequestBody body = RequestBody.create(null, GsonConvert.bean2Json(bodyInfo));
        // This uses its own userDefinedException endpoint, with the same "file" and "json" parts
        // as the other file uploads.
        RetrofitUtil.getInstance().getServerApi().uploadReportInfo(part, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppMonitor", "UploadUtil uploadReportInfo error");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        Log.d("AppMonitor", "UploadUtil uploadReportInfo onNext:code = " + response.getCode());
                        if (response.getCode() == 0) {
                            Log.d("AppMonitor", "UploadUtil uploadReportInfo success");
                            // CustomReport.getDirPath() is evaluated when the response arrives,
                            // not when the upload starts.
                            FileUtil.deleteDir(new File(CustomReport.getDirPath()));
                        }
                    }
                });
    }

}
