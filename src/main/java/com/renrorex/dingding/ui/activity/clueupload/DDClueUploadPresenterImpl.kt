/*
 * Runs the data work behind the clue-upload screen: loading the GPS brand list, picking and
 * recompressing one photo, and sending the clue as a multipart upload. Network calls go through
 * DDDataManager and the photo through the Matisse picker, and every outcome reaches the screen
 * only as a ViewRunnable passed to view.safeExecute. The view is attached by bindView on the
 * CREATE lifecycle event and detached by unbindView on DESTROY. Photo selection chains two
 * streams: picker paths become Files, then the first File is copied into a compressed JPEG in the
 * external cache before the view gets it.
 */
package com.renrorex.dingding.ui.activity.clueupload

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDGpsPlateBean
import com.telvovan.libcore.model.IntelligenceParam
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.util.BitmapUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable
import rx.Observer

class DDClueUploadPresenterImpl(view: DDClueUploadContract.DDClueUploadView) : DDClueUploadContract.DDClueUploadPresenter(view) {
    /**
     * Called through the lifecycle annotation rather than directly, so attachView runs when the
     * owning screen is created.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Paired with bindView, so detachView runs when the owning screen is destroyed.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    /**
     * On success with a non-null list the view gets getGpsBrandOk; a null list or a failure
     * produces no view call at all.
     */
    override fun getGPSBrand(context: Activity) {
        DDDataManager.Instance(context)
                .getGPSBrand()
                .subscribe(object : DDBaseSubscriber<List<DDGpsPlateBean>>(context) {
                    override fun onSuccess(data: List<DDGpsPlateBean>?) {
                        if (data != null)
                            view.safeExecute(ViewRunnable { it.getGpsBrandOk(data) })
                    }

                    override fun onFail(code: Int, message: String?) {
                    }
                })
    }

    /**
     * The picker never reads type; it is carried unchanged to selectOk so the caller can tell
     * which photo slot the result belongs to.
     */
    override fun selectPic(context: Activity, type: Int) {
        // The picker allows images only and one selection, and camera capture is shared through
        // the given provider authority.
        Matisse(context)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forRequest()
                .map<List<File?>?> {
                    // A null or empty result maps to null, which onNext below ignores; otherwise
                    // each path string becomes a File.
                    if (it.isNullOrEmpty()) null else
                        it.map { File(it) }
                }
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File?>?> {
                    override fun onNext(uris: List<File?>?) {
                        // Loading is shown only when there is a file to process, and only the
                        // first entry is used, since maxSelectable(1) allows no more.
                        if (uris != null && uris.isNotEmpty()) {
                            view.safeExecute(ViewRunnable { it.showLoading() })
                            Observable.just(uris[0])
                                    .map {
                                        if (it != null) {
                                            // The copy is named by the current millisecond, so two
                                            // picks made in different milliseconds write separate
                                            // files in the external cache.
                                            val cacheDir = context.externalCacheDir
                                            val timeMillis = System.currentTimeMillis()
                                            val path = "${cacheDir.absolutePath}${File.separator}$timeMillis.jpg"
                                            val file = File(path)
                                            // The picked image is decoded to a Bitmap and written
                                            // compressed to the new file, so the view receives the
                                            // cache copy rather than the picked file.
                                            BitmapUtil.compressBmpToFile(BitmapFactory.decodeFile(it.path), file)
                                            file
                                        } else it
                                    }
                                    .compose(SchedulerTransformer())
                                    .subscribe(object : Observer<File?> {
                                        // Decode or compress errors hide the loading indicator and
                                        // toast the exception message, or a fixed fallback text
                                        // when there is none.
                                        override fun onError(e: Throwable?) {
                                            view.safeExecute(ViewRunnable { it.hideLoading() })
                                            view.safeExecute(ViewRunnable { it.showToast(e?.message ?: "图片处理失败") })
                                        }

                                        override fun onCompleted() {
                                            view.safeExecute(ViewRunnable { it.hideLoading() })
                                        }

                                        override fun onNext(t: File?) {
                                            if (t != null)
                                                // A null File, which only arises from a null picker
                                                // entry, reaches the view as nothing.
                                                view.safeExecute(ViewRunnable { it.selectOk(type, t) })
                                        }
                                    })
                        }
                    }

                    override fun onCompleted() {
                    }

                    // Errors from the picker stream itself give the view no feedback.
                    override fun onError(e: Throwable?) {
                    }

                })
    }

    /**
     * Collects each field into a map of form parts keyed by field name, then posts it through
     * clueUpload.
     */
    override fun upload(context: Activity, param: IntelligenceParam,
                        caseId: String?,
                        intelligenceId: String?,
                        file1: File?,
                        file2: File?,
                        gpsPlatform: String?,
                        gpsAccount: String?,
                        gpsPassword: String?) {
        val map = HashMap<String, RequestBody>()
        // The location fields are checked only for null, so an empty string is still sent, unlike
        // the ids and GPS fields, which use TextUtils.isEmpty to skip both null and "".
        if (param.city != null)
            map["city"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.city!!)
        if (param.province != null)
            map["province"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.province!!)
        if (param.scanLatitude != null)
            map["scanLatitude"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.scanLatitude!!)
        if (param.scanLongitude != null)
            map["scanLongitude"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.scanLongitude!!)
        if (param.scanPosition != null)
            map["scanPosition"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.scanPosition!!)
        if (param.area != null)
            map["area"] = RequestBody.create(MediaType.parse("multipart/form-data"), param.area!!)
        if (!TextUtils.isEmpty(intelligenceId))
            map["intelligenceId"] = RequestBody.create(MediaType.parse("multipart/form-data"), intelligenceId!!)
        if (!TextUtils.isEmpty(caseId))
            map["caseId"] = RequestBody.create(MediaType.parse("multipart/form-data"), caseId!!)
        // The part key carries the file name so the multipart header gets a filename
        map["vinFile\"; filename=\"${file1!!.name}"] = RequestBody.create(MediaType.parse("image/jpg"), file1)
        // Same key trick as vinFile: for a file named 1.jpg the key reads shotFile";
        // filename="1.jpg, closing the name quote early so the filename lands in the part header.
        map["shotFile\"; filename=\"${file2!!.name}"] = RequestBody.create(MediaType.parse("image/jpg"), file2)
        // The GPS platform, account and password are each optional and sent as separate text
        // parts.
        if (!TextUtils.isEmpty(gpsPlatform)) {
            map["gpsPlatform"] = RequestBody.create(MediaType.parse("multipart/form-data"), gpsPlatform!!)
        }
        if (!TextUtils.isEmpty(gpsAccount)) {
            map["gpsAccount"] = RequestBody.create(MediaType.parse("multipart/form-data"), gpsAccount!!)
        }
        if (!TextUtils.isEmpty(gpsPassword)) {
            map["gpsPassword"] = RequestBody.create(MediaType.parse("multipart/form-data"), gpsPassword!!)
        }
        // A non-null success result goes to uploadOk; a null one is ignored.
        DDDataManager.Instance(context)
                .clueUpload(map)
                .subscribe(object : DDBaseSubscriber<IntelligenceRes>(context) {
                    override fun onSuccess(data: IntelligenceRes?) {
                        if (data != null)
                            view.safeExecute(ViewRunnable { it.uploadOk(data) })
                    }

                    // The failure message is shown as received, which may be null; the code is not
                    // shown to the user.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(ViewRunnable { it.showToast(message) })
                    }
                })
    }
}
