/*
 * Implements the order feedback presenter on top of DDDataManager and the Matisse picker. feedBack
 * submits the log and reports success or the failure message to the view. upload hands the files
 * and callback straight to the data manager. selectPic runs a single-image pick, then compresses
 * the chosen image in a second Observable before passing it to the view. Every view call goes
 * through safeExecute, and the view is attached and detached by the CREATE and DESTROY lifecycle
 * hooks.
 */
package com.renrorex.dingding.ui.activity.orderfeedback

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.AppOrderFeedbackLogParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.BitmapUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import rx.Observable
import rx.Observer
import java.io.File

class DDOrderFeedBackPresenterImpl(view: DDOrderFeedBackContract.DDOrderFeedBackView) :
    DDOrderFeedBackContract.DDOrderFeedBackPresenter(view) {

    /**
     * Returns nothing and adds no scheduling of its own; results reach the caller only through
     * callBack.
     */
    override fun upload(
        context: Activity,
        files: List<File>,
        callBack: UploadImgsHelper.UploadCallback
    ) {
        DDDataManager.Instance(context)
            .uploadMMP(files, callBack)
    }

    /**
     * On success the Boolean data is never checked, so any successful response, true or false,
     * ends in feedBackOk.
     */
    override fun feedBack(context: Activity, param: AppOrderFeedbackLogParam) {
        DDDataManager.Instance(context)
            .submitMemberFollowOrderLog(param)
            .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                override fun onSuccess(data: Boolean) {
                    view.safeExecute { it.feedBackOk() }
                }

                // message may be null and is passed to showToast as it is.
                override fun onFail(code: Int, message: String?) {
                    view.safeExecute { it.showToast(message) }
                }
            })
    }


    override fun selectPic(context: Activity, type: Int) {
        // Picks a single image from the gallery or camera, portrait only; camera photos are shared
        // through the "com.renrorex.dingding.provider" authority. A null or empty result is
        // mapped to null and ignored in onNext.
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
            .map { res ->
                if (res.isNullOrEmpty()) null else res.map { File(it) }
            }
            .compose(SchedulerTransformer())
            .subscribe(object : Observer<List<File>?> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                // Only the first file is used, which matches maxSelectable(1). Loading is shown
                // here and hidden in the inner observer's onCompleted or onError.
                override fun onNext(res: List<File>?) {
                    if (res.isNullOrEmpty() || res.isEmpty()) {
                        return
                    } else {
                        view.safeExecute { it.showLoading() }
                        Observable.just(res[0])
                            .map { file: File? ->
                                // writes a compressed copy into the external cache; the compressed copy is passed on
                                file?.let {
                                    // Throws when external storage is unavailable; the error
                                    // reaches onError below, which hides loading and tells the
                                    // user, and never calls selectPicOk.
                                    val cacheDir = context.externalCacheDir!!.absolutePath
                                    // The name is the current millisecond count plus ".jpg", so
                                    // picks made in different milliseconds never overwrite each
                                    // other's compressed copy.
                                    val compressPath = cacheDir + File.separator + System.currentTimeMillis()
                                        .toString() + ".jpg"
                                    val compressFile = File(compressPath)

                                    // The bitmap is decoded from the picked file's own path. Only
                                    // the copy written by BitmapUtil is passed on, and the picked
                                    // file is left where it is.
                                    val bitmap = BitmapFactory.decodeFile(file.path)
                                    BitmapUtil.compressBmpToFile(bitmap, compressFile)
                                    compressFile
                                }
                            }
                            .compose(SchedulerTransformer())
                            .subscribe(object : Observer<File?> {
                                override fun onCompleted() {
                                    view.safeExecute { it.hideLoading() }
                                }

                                override fun onError(e: Throwable?) {
                                    view.safeExecute { it.hideLoading() }
                                    // When the error has no message, a fixed fallback text is
                                    // shown instead.
                                    view.safeExecute { it.showToast(e?.message ?: "图片处理失败") }
                                }

                                // A null result is skipped, so selectPicOk only receives a
                                // non-null file together with the type given to selectPic.
                                override fun onNext(data: File?) {
                                    data?.let { file ->
                                        view.safeExecute { it.selectPicOk(type, file) }
                                    }
                                }
                            })
                    }
                }

            })
    }


    /**
     * The CREATE and DESTROY annotations tie attachView and detachView to the host's lifecycle, so
     * no caller has to invoke them directly.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
