/*
 * Implements the contract by handing network work to DDDataManager and reporting results back to
 * the view. fetchRealInfo and auth subscribe to data-manager observables, sending success to the
 * matching view callback and failures to a toast, while upload just forwards the files and
 * callback. selectPic runs a Matisse picker, turns the returned paths into Files, compresses the
 * first pick into the cache directory on SchedulerTransformer threads and returns it through
 * selectOk. The view is attached on the CREATE lifecycle event and detached on DESTROY, driven by
 * the AutoLifecycleEvent annotations.
 */
package com.renrorex.dingding.ui.activity.auth

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDRealInfoBean
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.BitmapUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import rx.Observer

class DDAuthPresenterImpl(view: DDAuthContract.DDAuthView) : DDAuthContract.DDAuthPresenter(view) {

    override fun fetchRealInfo(context: Activity) {
        DDDataManager.Instance(context).fetchRealInfo()
            .subscribe(object : DDBaseSubscriber<DDRealInfoBean>(context){
                override fun onSuccess(data: DDRealInfoBean) {
                    view.safeExecute { it.fetchRealInfoOk(data) }
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute { it.showToast(message) }
                }
            })
    }

    override fun auth(context: Activity, param: MemberAuthParam) {
        DDDataManager.Instance(context).auth(param)
            .subscribe(object : DDBaseSubscriber<Boolean>(context){
                override fun onSuccess(data: Boolean) {
                    view.safeExecute { it.authOk() }
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute { it.showToast(message) }
                }
            })
    }

    /**
     * The picker allows one image and offers a camera option whose captures are stored through the
     * named FileProvider authority; the screen is locked to portrait.
     */
    override fun selectPic(context: Activity, type: Int) {
        Matisse(context)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .capture(true) //拍照
            .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider")) //存
            .maxSelectable(1) // 选择照片的数量
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .forRequest()
            .map<List<File>> { uris ->
                if (uris == null || uris.isEmpty()) {
                    return@map null
                }
                // Each returned path string becomes a File; mapTo fills the list and returns it,
                // so that list is the map result.
                val list = mutableListOf<File>()
                uris.mapTo(list){ File(it) }
            }
            .compose(SchedulerTransformer())
            .subscribe(object : Observer<List<File>> {
                override fun onError(e: Throwable) {

                }

                override fun onCompleted() {
                }

                override fun onNext(uris: List<File>) {
                    uris.apply {
                        // Only the first file is used, matching maxSelectable(1); an empty list
                        // shows no loading and produces no callback.
                        if (!this.isEmpty()) {
                            view.safeExecute { it.showLoading() }
                            rx.Observable.just(this[0])
                                .map {
                                    it?.let {
                                        // compressed copy is written into the cache dir and passed on
                                        val filePath: String = context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                        val file = File(filePath)
                                        // The picked image is decoded from its path and written
                                        // compressed into the new cache file, and that cache file
                                        // is what the view receives.
                                        BitmapUtil.compressBmpToFile(BitmapFactory.decodeFile(it.path), file)
                                        file
                                    }
                                }
                                .compose(SchedulerTransformer())
                                .subscribe(object : Observer<File?> {
                                    // Hides the loading indicator that the outer onNext showed,
                                    // then reports the error text or a fixed fallback message.
                                    override fun onError(e: Throwable?) {
                                        view.safeExecute { it.hideLoading() }
                                        view.safeExecute { it.showToast(e?.message ?: "图片处理失败") }
                                    }

                                    // Loading is also hidden on normal completion, including when
                                    // a null file was emitted and selectOk was skipped.
                                    override fun onCompleted() {
                                        view.safeExecute { it.hideLoading() }
                                    }

                                    override fun onNext(file: File?) {
                                        if (file != null) {
                                            view.safeExecute { it.selectOk(type, file) }
                                        }
                                    }
                                })
                        }
                    }
                }
            })

    }

    override fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback) {
        // No threading or result handling happens here; uploadMMP reports straight to the caller's
        // callBack, not through the view.
        DDDataManager.Instance(context).uploadMMP(files, callBack)
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

}
