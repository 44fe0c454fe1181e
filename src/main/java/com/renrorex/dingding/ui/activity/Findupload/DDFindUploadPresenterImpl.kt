/*
 * Implements the picture presenter with Matisse, RxJava streams and DDDataManager, reaching the
 * view only through safeExecute. Lifecycle annotations attach the view on CREATE and detach it on
 * DESTROY. selectPic opens a single-image picker, writes a compressed JPEG copy into the external
 * cache while a loader shows, and passes that copy to selectOk with the caller's type. upload
 * hands its files and callback straight to DDDataManager, while seekUpload turns the server result
 * into a toast or seekUploadOk.
 */
package com.renrorex.dingding.ui.activity.Findupload

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.SeekUploadPicParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.BitmapUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import rx.Observable
import rx.Observer

class DDFindUploadPresenterImpl(view: DDFindUploadContract.DDFindUploadView) : DDFindUploadContract.DDFindUploadPresenter(view) {
    /**
     * Paired with unbindView so the view is attached between the CREATE and DESTROY lifecycle
     * events.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    override fun selectPic(context: Activity, type: Int) {
        // Camera shots are stored through the provider authority given to CaptureStrategy, and
        // maxSelectable(1) means the result holds at most one path, which is why only file[0] is
        // processed below.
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
                .map {
                    // A null or empty pick becomes null, which onNext then skips without showing
                    // the loader.
                    if (it != null && it.isNotEmpty()) {
                        return@map it.map { x -> File(x) }
                    }
                    null
                }.compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File>?> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(file: List<File>?) {
                        if (!file.isNullOrEmpty()) {
                            getView().safeExecute { viewSafe -> viewSafe.showLoading() }
                            // Compression runs in a second stream: the loader is shown just before
                            // it and hidden in both onCompleted and onError.
                            Observable.just<File>(file[0]).map {
                                if (it != null) {
                                    // Naming by the current time in milliseconds gives each pick
                                    // its own file in the external cache directory instead of
                                    // overwriting the last one.
                                    val avatarPath: String = context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                    val file = File(avatarPath)

                                    val bitmap = BitmapFactory.decodeFile(it.path)
                                    BitmapUtil.compressBmpToFile(bitmap, file)
                                    // a compressed copy is written to the cache and passed on in place of the picked file
                                    return@map file
                                }
                                null
                            }.compose(SchedulerTransformer())
                                    .subscribe(object : Observer<File?> {
                                        override fun onCompleted() {
                                            getView().safeExecute { viewSafe -> viewSafe.hideLoading() }
                                        }

                                        // The loader is hidden before the toast, and a throwable
                                        // without a message falls back to the fixed text.
                                        override fun onError(e: Throwable?) {
                                            getView().safeExecute { viewSafe -> viewSafe.hideLoading() }
                                            getView().safeExecute { viewSafe -> viewSafe.showToast(e?.message ?: "图片处理失败") }
                                        }

                                        override fun onNext(t: File?) {
                                            // A null result reaches the view as nothing;
                                            // onCompleted still hides the loader.
                                            t?.let {
                                                getView().safeExecute { viewSafe -> viewSafe.selectOk(type, it) }
                                            }
                                        }
                                    })
                        }
                    }
                })
    }

    override fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback) {
        // Progress and outcome go only to callBack; this presenter does not touch the view here.
        DDDataManager.Instance(context).uploadMMP(files,callBack)
    }

    override fun seekUpload(context: Activity, param: SeekUploadPicParam) {
        DDDataManager.Instance(context).seekUploadPic(param)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    // On failure the message from the subscriber is shown as a toast, whatever the
                    // code.
                    override fun onFail(code: Int, message: String?) {
                        getView().safeExecute { viewSafe -> viewSafe.showToast(message) }
                    }

                    // The Boolean payload is not inspected, so any success response triggers
                    // seekUploadOk.
                    override fun onSuccess(data: Boolean?) {
                        getView().safeExecute { viewSafe -> viewSafe.seekUploadOk() }
                    }
                })
    }
}
