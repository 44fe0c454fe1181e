/*
 * Drives a page that collects delivery evidence. It loads attachment configs and saved
 * attachments, lets the user pick one video or one picture, uploads a picture and saves its URL
 * against a business and node type, deletes attachments, and completes the car delivery. A picture
 * goes from the Matisse picker through a compression step into uploadFile. The OssServiceUtil
 * callback then hands the returned URL to uploadUrl, which saves it and reports attachSaveOk or
 * attachSaveFail keyed by nodeType. Server calls go through DDDataManager and reach the view
 * through safeExecute, while bindView and unbindView attach and detach the view at create and
 * destroy.
 */
package com.renrorex.dingding.ui.activity.videoupload2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.support.v4.content.LocalBroadcastManager
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDCordovaFinishEvent
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.tools.OSSCallback
import com.renrorex.dingding.tools.OssServiceUtil
import com.renrorex.dingding.ui.activity.videoresult.DDVideoUploadResultActivity
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadContract2.DDVideoUploadPresenter2
import com.renrorex.dingding.ui.activity.videoupload2.DDVideoUploadContract2.DDVideoUploadView2
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.AttachmentUrlSaveParam
import com.telvovan.libcore.model.CollectCarParam
import com.telvovan.libcore.model.DDAttachmentConfigBean
import com.telvovan.libcore.model.DDAttachmentConfigParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.util.BitmapUtil
import com.telvovan.libcore.util.PermissionUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import rx.Observable
import rx.Observer
import java.io.File

/**
 * @description: 视频上传业务类
 */
class DDVideoUploadPresenterImpl2(view: DDVideoUploadView2) : DDVideoUploadPresenter2(view), OSSCallback {
    /**
     * Holds the parameters of the most recent uploadFile call. uploadUrl falls back to them when
     * it is not handed the parameters of the upload whose URL it saves.
     */
    var attachmentQueryParam = AttachmentUrlSaveParam()

    /**
     * Fetches the attachment configs for param and hands them to attachConfigListOk. A null list
     * on success leaves the view untouched, and a failure only shows the server message as a
     * toast.
     */
    override fun attachListConfig(context: Activity, param: DDAttachmentConfigParam) {
        DDDataManager.Instance(context).attachConfigList(param)
                .subscribe(object : DDBaseSubscriber<List<DDAttachmentConfigBean>>(context) {
                    override fun onSuccess(data: List<DDAttachmentConfigBean>?) {
                        if (data != null) {
                            getView().safeExecute(ViewRunnable {
                                it.attachConfigListOk(data)
                            })
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        getView().safeExecute(ViewRunnable {
                            it.showToast(message)
                        })
                    }
                })
    }

    /**
     * Loads the attachments already saved for param into attachListOk, with the same rules as
     * attachListConfig: null data is dropped and failures end in a toast only.
     */
    override fun attachList(context: Activity, param: AttachmentQueryParam) {
        DDDataManager.Instance(context).attachList(param).subscribe(object : DDBaseSubscriber<List<AttachBean>>(context) {

            override fun onSuccess(data: List<AttachBean>?) {
                if (data != null) {
                    getView().safeExecute(ViewRunnable {
                        it.attachListOk(data)
                    })
                }
            }

            override fun onFail(code: Int, message: String?) {
                getView().safeExecute(ViewRunnable {
                    it.showToast(message)
                })
            }
        })
    }

    /**
     * Asks for storage and camera permission, then opens a video-only picker that allows one item
     * and no capture. The chosen paths, which may be null, go to selectVideoOk with the nodeType
     * they were picked for.
     */
    override fun selectVideo(context: Activity, nodeType: String) {
        PermissionUtil.requestPermission(context, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                Matisse(context)
                        .choose(MimeType.ofVideo(), false)
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(false)
                        .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .forRequest()
                        .subscribe(object : Observer<List<String>> {
                            override fun onNext(t: List<String>?) {
                                getView().safeExecute(ViewRunnable {
                                    it.selectVideoOk(nodeType, t)
                                })
                            }

                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable?) {

                            }

                        })
            }

            // Denial is silent, as are picker errors and completion: the picker never opens or its
            // result is ignored, and the view receives no callback.
            override fun permissionDenied() {

            }
        }, "相机或存储", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Lets the user take or pick one image, compresses it into a new JPEG in the external cache
     * and passes that file to uploadFile. Unlike selectVideo, it requests no permissions first.
     */
    override fun selectPic(context: Activity, nodeType: String, businessId: String?) {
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
                .map { uris ->
                    if (uris == null || uris.isEmpty())
                        // A null or empty pick becomes an empty list, so onNext below sees no file
                        // and nothing is shown or uploaded.
                        mutableListOf()
                    else {
                        val file1 = mutableListOf<File>()
                        for (uri1 in uris) {
                            file1.add(File(uri1))
                        }
                        return@map file1
                    }
                }
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File>> {
                    override fun onNext(uris: List<File>) {
                        if (uris.isNotEmpty()) {
                            getView().safeExecute(ViewRunnable {
                                it.showLoading()
                            })
                            // Only the first file is used, and maxSelectable(1) keeps the list to
                            // one item.
                            Observable.just(uris[0])
                                    .map {
                                        // The compression writes outputFile, and that file's path
                                        // is what reaches uploadFile.
                                        input -> if (input != null) {
                                        // The name comes from the current millis, so a clock value
                                        // of 123456 gives <external cache>/123456.jpg and each
                                        // pick writes a fresh file.
                                        val pictureCache = context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                        val outputFile = File(pictureCache)
                                        val bitmap = BitmapFactory.decodeFile(input.path)
                                        BitmapUtil.compressBmpToFile(bitmap, outputFile)
                                        outputFile
                                    } else input
                                }
                                    .compose(SchedulerTransformer())
                                    .subscribe(object : Observer<File?> {
                                        // Loading hides when the compression stream completes,
                                        // which follows onNext. The upload started there runs on
                                        // its own and reports later through attachSaveOk or
                                        // attachSaveFail.
                                        override fun onCompleted() {
                                            getView().safeExecute(ViewRunnable {
                                                it.hideLoading()
                                            })
                                        }

                                        override fun onNext(t: File?) {
                                            if (t != null) {
                                                val path = t.path
                                                uploadFile(context, path, nodeType, businessId)
                                            }
                                        }

                                        // A compression failure hides loading, shows the retry
                                        // toast and calls attachSaveFail with the nodeType of this
                                        // pick, so no upload starts.
                                        override fun onError(e: Throwable?) {
                                            getView().safeExecute(ViewRunnable {
                                                it.hideLoading()
                                                it.showToast("上传失败，请重试")
                                                it.attachSaveFail(nodeType)
                                            })
                                        }
                                    })
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Saves one uploaded URL for a business and node type. The default param is the
     * attachmentQueryParam field as read at call time. The one-item list holding url replaces any
     * attachmentUrls already on param, so the object passed in is changed.
     */
    fun uploadUrl(context: Context, url: String, param: AttachmentUrlSaveParam = attachmentQueryParam) {
        val urls = mutableListOf<String>()
        urls.add(url)
        param.attachmentUrls = urls
        DDDataManager.Instance(context).attachUrlSave(param)
                .subscribe(object : DDBaseSubscriber<List<AttachBean>>(context) {
                    override fun onSuccess(data: List<AttachBean>?) {
                        // A successful save that returns no data is reported to the view as a
                        // failed save.
                        if (data != null) {
                            getView().safeExecute(ViewRunnable {
                                // nodeType is the one captured when this save began.
                                it.attachSaveOk(param.nodeType, url, data)
                            })
                        } else {
                            getView().safeExecute(ViewRunnable {
                                it.attachSaveFail(param.nodeType)
                            })
                        }
                    }

                    // A server failure shows its message and marks the same nodeType as failed.
                    override fun onFail(code: Int, message: String?) {
                        getView().safeExecute(ViewRunnable {
                            it.showToast(message)
                            it.attachSaveFail(param.nodeType)
                        })
                    }

                })
    }

    /**
     * Uploads the file at filePath and, once OssServiceUtil returns a URL, saves it with the
     * businessId, nodeType and businessType set here.
     */
    override fun uploadFile(context: Activity, filePath: String, nodeType: String, businessId: String?) {
        val attachmentParam = AttachmentUrlSaveParam()
        attachmentParam.businessId = businessId
        attachmentParam.nodeType = nodeType
        // Every upload from this presenter is delivery evidence, the business type its configs come under.
        attachmentParam.businessType = "DELIVERY"
        // Stored on the field; the callback below also keeps its own parameters for this upload.
        attachmentQueryParam = attachmentParam
        // The callback keeps attachmentParam, so each result is saved and reported for its own upload.
        OssServiceUtil.getInstance(context).asyncPutImage(filePath, null, object : OSSCallback {
            override fun onOSSFailure(clientException: Exception?) {
                // The view's context is cast to Activity to post the toast and attachSaveFail to
                // the UI thread, so that context has to be an Activity.
                view.safeExecute { v -> (v.context as Activity).runOnUiThread { v.showToast("上传失败，请重试"); v.attachSaveFail(attachmentParam.nodeType) } }
            }

            override fun onOSSSuccess(activity: Context, url: String?) {
                // The save runs on the UI thread with this upload's own attachmentParam. A null
                // url ends here, with nothing saved or reported.
                activity.runOnUiThread { if (url != null) uploadUrl(activity, url, attachmentParam) }
            }
        })
    }

    /**
     * Sends orderId as orderCollectId to deliverCar and, on success, tells the rest of the app
     * before closing this page.
     */
    override fun changeOrderStatus(context: Activity, businessId: String?, orderId: String?, userOrderType: String?) {
        val collectParam = CollectCarParam()
        collectParam.orderCollectId = orderId
        DDDataManager.Instance(context).deliverCar(collectParam).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                // A userOrderType of "0" opens the result page with result true. Any other value,
                // null included, sends the givenCarSucceed local broadcast instead.
                // sendBroadcastSync runs the receivers before it returns, so they finish before
                // the events are posted and the activity closes.
                if (userOrderType == "0") {
                    context.startActivity(Intent(context, DDVideoUploadResultActivity::class.java).putExtra("result", true))
                } else {
                    val intent = Intent("givenCarSucceed")
                    LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent)
                }
                // Both events are posted on every success, ahead of finish(), whichever branch ran
                // above.
                EventBus.getDefault().post(DDCordovaFinishEvent())
                EventBus.getDefault().post(DDRefreshOrderEvent())
                context.finish()
            }

            override fun onFail(code: Int, message: String?) {
                getView().safeExecute(ViewRunnable {
                    it.showToast(message)
                })
                // Only code 9093 also refreshes orders, posts the finish event and closes the
                // page. For any other code the page stays open after the toast.
                if (code == 9093) {
                    EventBus.getDefault().post(DDRefreshOrderEvent())
                    EventBus.getDefault().post(DDCordovaFinishEvent())
                    context.finish()
                }
            }
        })
    }

    /**
     * Applies when the presenter itself is the OSSCallback. The failure is reported for the
     * nodeType held in the attachmentQueryParam field, which is the one from the most recent
     * uploadFile call.
     */
    override fun onOSSFailure(clientException: Exception?) {
        // Reported on the upload's own thread: the row goes back to its retry state on the UI thread.
        view.safeExecute { v -> (v.context as Activity).runOnUiThread { v.showToast("上传失败，请重试"); v.attachSaveFail(attachmentQueryParam.nodeType) } }
    }

    /**
     * Saves url through uploadUrl's default parameters, which are the field's, on the UI thread. A
     * null url is dropped.
     */
    override fun onOSSSuccess(activity: Context, url: String?) {
        activity.runOnUiThread { if (url != null) uploadUrl(activity, url) }
    }

    /**
     * Deletes the attachments of one nodeType under businessId. The local attachmentQueryParam
     * here shadows the field and is a query param, not the save param.
     */
    override fun deleteVideo(context: Activity, nodeType: String, businessId: String?) {
        val attachmentQueryParam = AttachmentQueryParam()
        attachmentQueryParam.businessId = businessId
        val stringList = mutableListOf<String>()
        stringList.add(nodeType)
        attachmentQueryParam.nodeTypes = stringList
        DDDataManager.Instance(context).deleteBusinessId(attachmentQueryParam).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                // Only a non-null result confirms the delete. Null data gives the view neither
                // attachDeleteOk nor attachDeleteFail.
                if (data != null) {
                    getView().safeExecute(ViewRunnable {
                        it.attachDeleteOk(nodeType)
                    })
                }
            }

            // A failure shows the server message and calls attachDeleteFail, which carries no node
            // type.
            override fun onFail(code: Int, message: String?) {
                getView().safeExecute(ViewRunnable {
                    it.showToast(message)
                    it.attachDeleteFail()
                })
            }
        })
    }

    /**
     * Tagged for the CREATE lifecycle event. The attachView call here pairs with detachView in
     * unbindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Tagged for the DESTROY lifecycle event as the counterpart of bindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
