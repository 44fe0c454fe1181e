/*
 * Builds one multipart request from a list of picture files, re-encoding each one first if asked.
 * It sends the request through an UploadApi created from the given Retrofit and reports the result
 * to an UploadCallback on the main thread. Building the parts, compressing and sending all run on
 * the IO scheduler, because subscribeOn covers the callable as well as the request.
 */
package com.telvovan.libcore.upload;

import com.telvovan.libcore.net.base.DataResponse;
import com.telvovan.libcore.util.BitmapUtil;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads pictures to the file host in one multipart request; the host answers with their URLs in
 * upload order.
 */
public class UploadImgsHelper {

    public interface UploadCallback {
        void onSuccess(List<String> urls);

        void onFailed(String msg);
    }

    interface UploadApi {
        @Multipart
        @POST("upload")
        Observable<DataResponse<List<String>>> upload(@Part List<MultipartBody.Part> files);
    }

    /**
     * @param compress whether to shrink each picture to a JPEG of about 500 KB first
     */
    public void upload(final List<File> files, Retrofit retrofit, final UploadCallback callback, final boolean compress) {
        // Any exception from decoding, writing or the network ends in onFailed with a fixed
        // message, not the exception's own text.
        Observable.fromCallable(() -> {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (File file : files) {
                File sent = file;
                if (compress) {
                    // The compressed copy goes beside the original with an upload_ prefix, so
                    // /pics/a.jpg yields /pics/upload_a.jpg. A file already there under that name
                    // is overwritten.
                    sent = new File(file.getParentFile(), "upload_" + file.getName());
                    BitmapUtil.compressBmpToFile(BitmapFactory.decodeFile(file.getPath()), sent);
                }
                // Every part goes under the form field file and is labelled image/jpeg, whether or
                // not it was re-encoded.
                parts.add(MultipartBody.Part.createFormData("file", sent.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), sent)));
            }
            return parts;
        })
                .flatMap(parts -> retrofit.create(UploadApi.class).upload(parts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success needs both r == 0 and a payload, so a zero code with null data is
                    // still reported as a failure.
                    if (response.r == 0 && response.getData() != null) {
                        callback.onSuccess(response.getData());
                    } else {
                        callback.onFailed(response.m == null ? "上传失败" : response.m);
                    }
                }, e -> callback.onFailed("上传失败，请稍后重试"));
    }
}
