/*
 * Backs the key order detail screen: loading an order by its apply id, fetching the boxing
 * address, returning a key, uploading images, and picking or shooting one photo that is compressed
 * to a JPEG before it reaches the view. Each server request goes through DDDataManager, and
 * results are passed back on the view through safeExecute. Failures are shown as a toast, and for
 * detail loading and key return the error code is also passed to the view. bindView and unbindView
 * attach and detach the view on the host's CREATE and DESTROY lifecycle events.
 */
package com.renrorex.dingding.ui.activity.keydetail

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.KeyAddressBean
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderReturnParam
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
import rx.functions.Func1

class DDKeyOrderDetailPresenterImpl(view: DDKeyOrderDetailContract.DDKeyOrderDetailView) : DDKeyOrderDetailContract.DDKeyOrderListPresenter(view) {
    /**
     * Tied to the CREATE lifecycle event, so the view is attached when the host is created.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Tied to DESTROY, which pairs with bindView so the view is detached when the host goes away.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    override fun getOrderDetailList(context: Activity, keyApplyId: Int) {
        DDDataManager.Instance(context).getKeyOrderDetail(keyApplyId)
                .subscribe(object : DDBaseSubscriber<KeyOrderListBean.Bean>(context) {
                    // The bean is nullable here and is forwarded to getDetailOk as it is, so the
                    // view has to handle a null order.
                    override fun onSuccess(data: KeyOrderListBean.Bean?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.getDetailOk(data)
                        })
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.showToast(message)
                            // The server message is toasted first, and then the code goes to
                            // getDetailFail so the view can react to the specific error.
                            view.getDetailFail(code)
                        })
                    }
                })
    }

    override fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback) {
        // Delegates straight to DDDataManager.uploadMMP, so progress and results come back only
        // through callBack and not through the view.
        DDDataManager.Instance(context).uploadMMP(files, callBack)
    }


    /**
     * Opens the Matisse picker for images only, with a single selection, camera capture through
     * the app's file provider authority, and portrait orientation. The map step turns the picked
     * paths into File objects, or into null when the pick is empty.
     */
    override fun selectPic(context: Activity, type: Int) {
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
                .map(Func1<List<String>?, List<File>?> { l -> if (l == null || l.isEmpty()) null else ArrayList<File>().apply { l.forEach { i -> add(File(i)) } } })
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File>?> {
                    override fun onError(e: Throwable) {
                    }

                    override fun onCompleted() {

                    }

                    override fun onNext(uris: List<File>?) {
                        // A null or empty pick ends the flow here, so no loading indicator is
                        // shown.
                        if (uris != null && !uris.isEmpty()) {
                            view.safeExecute(ViewRunnable {view ->
                                view.showLoading()
                            })
                            // Compress the picked image into the external cache dir before handing it on
                            Observable.just(uris[0])
                                    .map(Func1<File?, File?> {t ->
                                        t?.let {
                                            // Each compressed copy is named after the current
                                            // millisecond time in the external cache dir, for
                                            // example <cache>/123456.jpg, so repeated picks do not
                                            // overwrite each other.
                                            val path = context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                            val f = File(path)
                                            // Decodes the original into a bitmap and writes it
                                            // into f through BitmapUtil. Only uris[0] is
                                            // processed, which matches maxSelectable(1).
                                            BitmapUtil.compressBmpToFile(BitmapFactory.decodeFile(it.path), f)

                                            return@Func1 f
                                        }
                                        // A null input file yields null, which onNext below
                                        // ignores.
                                        null
                                    })
                                    .compose(SchedulerTransformer())
                                    .subscribe(object : Observer<File?> {
                                        override fun onCompleted() {
                                            // Loading is hidden on completion and also on error,
                                            // which pairs with the showLoading call above.
                                            view.safeExecute(ViewRunnable {view ->
                                                view.hideLoading()
                                            })
                                        }

                                        override fun onError(e: Throwable?) {
                                            view.safeExecute(ViewRunnable {view ->
                                                view.hideLoading()
                                                // Falls back to a fixed message when the exception
                                                // carries none.
                                                view.showToast(e?.message ?: "图片处理失败")
                                            })
                                        }

                                        override fun onNext(t: File?) {
                                            t?.let {
                                                // The compressed file is passed on with the type
                                                // given to selectPic, so the view can tell which
                                                // request the picture answers.
                                                view.safeExecute(ViewRunnable {view ->
                                                    view.selectPicOk(type, it)
                                                })
                                            }

                                        }

                                    })
                        }
                    }
                })

    }

    override fun getAddress(context: Activity) {
        DDDataManager.Instance(context).getKeyAddress()
                .subscribe(object : DDBaseSubscriber<KeyAddressBean>(context) {
                    override fun onSuccess(data: KeyAddressBean?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.getAddressOk(data)
                        })
                    }

                    // Unlike detail loading and key return, a failed address fetch only shows a
                    // toast, and no fail callback reaches the view.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.showToast(message)
                        })
                    }
                })
    }

    override fun returnKey(context: Activity, p: KeyOrderReturnParam) {
        DDDataManager.Instance(context).returnKey(p)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    // The Boolean result is forwarded to returnKeyOk as it is, including null.
                    override fun onSuccess(data: Boolean?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.returnKeyOk(data)
                        })
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(ViewRunnable {view ->
                            view.showToast(message)
                            // The code is handed on after the toast, the same order as in
                            // getOrderDetailList.
                            view.returnKeyFail(code)
                        })
                    }
                })
    }
}
