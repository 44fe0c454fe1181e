/*
 * Runs a feedback screen: the user picks or captures one image, it is recompressed into the app's
 * external cache as a JPEG, and feedback text, type, optional contact and any image files are
 * posted as one multipart form. Picking runs through Matisse's request stream, which is mapped to
 * a File list; only the first file is then decoded and compressed on a second SchedulerTransformer
 * chain, with loading shown around that step. Every view call goes through safeExecute, and the
 * view is attached on the CREATE lifecycle event and detached on DESTROY.
 */
package com.renrorex.dingding.ui.activity.feedback

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.util.BitmapUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observable
import rx.Observer

class DDFeedBackPresenterImpl(view: DDFeedBackContract.DDFeedBackView) : DDFeedBackContract.DDFeedBackPresenter(view) {

    /**
     * The type value is not used here and is passed unchanged to selectPicOk, so the view can
     * match the result to the request that started it.
     */
    override fun selectPic(context: Activity,type: Int) {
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
            .map { list ->
                if (list != null && list.isNotEmpty()) {
                    val fileList = ArrayList<File>()
                    for (s in list) {
                        fileList.add(File(s))
                    }
                    return@map fileList
                } else {
                    return@map ArrayList<File>()
                }
            }.compose(SchedulerTransformer())
            .subscribe(object : Observer<List<File>>{
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: List<File>) {
                    if (t.isNotEmpty()) {
                        view.safeExecute { view -> view.showLoading() }
                        // Only the first file is processed; maxSelectable(1) means there is at
                        // most one.
                        Observable.just(t[0]).map {file ->
                            //压缩图片
                            if (file != null) {
                                // Naming by the current millisecond time writes each compression
                                // to a new cache file instead of touching the picked original.
                                var newPath = context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                var newFile = File(newPath)
                                val bitmap = BitmapFactory.decodeFile(file.path)
                                BitmapUtil.compressBmpToFile(bitmap, newFile)
                                newFile
                            } else null
                        }.compose(SchedulerTransformer())
                            .subscribe(object : Observer<File?>{
                                // Loading is hidden on both error and completion, so the indicator
                                // from showLoading is cleared however the chain ends.
                                override fun onError(e: Throwable?) {
                                    view.safeExecute { view -> view.hideLoading() }
                                    view.safeExecute { view -> view.showToast(e?.message ?: "图片处理失败") }
                                }

                                override fun onCompleted() {
                                    view.safeExecute { view -> view.hideLoading() }
                                }

                                override fun onNext(t: File?) {
                                    // A null result gives no callback, so the view only ever
                                    // receives a compressed file.
                                    if (t != null) {
                                        view.safeExecute { view -> view.selectPicOk(type,t) }
                                    }
                                }

                            })
                    }
                }

            })
    }

    override fun feedBack(context: Activity,content: String, type: String, phone: String, fileList: ArrayList<File>?) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        //上传参数
        builder.addFormDataPart("feedbackContent", content)
        builder.addFormDataPart("feedbackType", type)
        // The contact part is left out entirely when phone is null or empty, rather than sent
        // blank.
        if (!TextUtils.isEmpty(phone)) {
            builder.addFormDataPart("feedbackContact", phone)
        }
        if (fileList != null && fileList.size > 0) {
            for (file in fileList) {
                // Every image is added under the same field name, so several files arrive as
                // repeated feedBackPics parts.
                builder.addPart(MultipartBody.Part.createFormData("feedBackPics",file?.name, RequestBody.create(MediaType.parse("multipart/form-data"), file)))
            }
        }
        val body = builder.build()
        // On success the screen is closed after the toast; on failure only the server message is
        // shown and the form stays open.
        DDDataManager.Instance(context).feedBack(body)
            .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                override fun onSuccess(data: Boolean?) {
                    view.safeExecute { view -> view.showToast("反馈成功，感谢您的反馈") }
                    //关闭界面
                    context.finish()
                }

                override fun onFail(code: Int, message: String?) {
                    view.safeExecute { view -> view.showToast(message) }
                }

            })
    }

    /**
     * Attaching on CREATE and detaching on DESTROY ties the view reference to the activity's
     * lifecycle.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        detachView()
    }
}
