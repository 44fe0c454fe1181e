/*
 * Presenter for a screen that loads attachment settings and lists, uploads a picked image, lets
 * the user pick a video, deletes attachments and changes order status, sending every result to the
 * view through safeExecute. An image goes through this path: picked in selectPic, compressed to a
 * cache file, sent to OSS by uploadFile, then saved by uploadUrl against a business id and node
 * type, ending in attachSaveOk or attachSaveFail. attachmentQueryParam is the only shared state:
 * uploadFile writes it, and the class's own OSSCallback methods read it. The view is attached and
 * detached by the lifecycle-annotated methods at the end.
 */
package com.renrorex.dingding.ui.activity.videoupload1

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
import java.io.File
import rx.Observable
import rx.Observer
import rx.functions.Func1

/**
 * Besides passing a callback per upload, the class is an OSSCallback itself; those class-level
 * callbacks read attachmentQueryParam, not the ids of a given upload.
 */
class DDVideoUploadPresenterImpl(view: DDVideoUploadContract.DDVideoUploadView) :
        DDVideoUploadContract.DDVideoUploadPresenter(view), OSSCallback {
    /**
     * Before the first uploadFile call this is a fresh AttachmentUrlSaveParam; after it, the most
     * recent upload's ids with businessType TRAILER.
     */
    var attachmentQueryParam = AttachmentUrlSaveParam()
    /**
     * 获取影像配置
     */
    override fun attachListConfig(context: Activity, param: DDAttachmentConfigParam) {
        DDDataManager.Instance(context).attachConfigList(param).subscribe(object :
                DDBaseSubscriber<List<DDAttachmentConfigBean>>(context) {
            override fun onSuccess(data: List<DDAttachmentConfigBean>?) {
                // A null list reaches the view as nothing at all, while an empty list is still
                // passed to attachConfigListOk.
                data?.let { view.safeExecute { v -> v.attachConfigListOk(it) } }
            }

            override fun onFail(code: Int, message: String?) {
                view.safeExecute { it.showToast(message) }
            }
        })
    }

    /**
     * 获取影像列表,更新界面
     */
    override fun attachList(context: Activity, attachParam: AttachmentQueryParam) {
        // Same pattern as attachListConfig: non-null data goes to attachListOk, and a failure only
        // shows the server message.
        DDDataManager.Instance(context).attachList(attachParam).subscribe(object :
                DDBaseSubscriber<List<AttachBean>>(context) {
            override fun onSuccess(data: List<AttachBean>?) {
                data?.let { view.safeExecute { v -> v.attachListOk(it) } }
            }

            override fun onFail(code: Int, message: String?) {
                view.safeExecute { it.showToast(message) }
            }
        })
    }



    /**
     * 上传图片
     */
    override fun selectPic(context: Activity, nodeType: String, businessId: String) {
        // The picker allows one image, either from the gallery or taken with the camera; captured
        // photos are written through the given file provider authority.
        Matisse(context)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true) //使用相机
                .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forRequest()
                .map(Func1<MutableList<String>?, MutableList<File>?> { t -> if (t != null && !t.isEmpty()) ArrayList<File>().apply { t.forEach { add(File(it)) } } else null })
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<MutableList<File>?> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(uris: MutableList<File>?) {
                        // Loading is shown only once a file exists, so a cancelled pick leaves the
                        // screen unchanged.
                        if (uris != null && !uris.isEmpty()) {
                            getView().safeExecute{ it.showLoading() }
                            // Only the first file is used, which matches maxSelectable(1).
                            Observable.just(uris[0])
                                    .map {
                                        if (null != it) {
                                            val externalCacheDir = context.externalCacheDir
                                            // The compressed copy goes into the external cache
                                            // under a name built from the current milliseconds, so
                                            // repeated picks do not overwrite each other.
                                            val file = File(externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg")
                                            // The original is decoded to a Bitmap and written
                                            // compressed into the cache file; its path, not the
                                            // original's, is what gets uploaded.
                                            BitmapUtil.compressBmpToFile(BitmapFactory.decodeFile(it.path), file)
                                            file
                                        } else {
                                            it
                                        }
                                    }
                                    .compose(SchedulerTransformer())
                                    .subscribe(object :Observer<File?>{
                                        override fun onCompleted() {
                                            // Completion follows onNext, which only starts the OSS
                                            // upload, so loading hides once uploadFile has
                                            // returned.
                                            getView().safeExecute{ it.hideLoading() }
                                        }

                                        // A failure while decoding or compressing shows the retry
                                        // toast and calls attachSaveFail, so the view can reset
                                        // that node type's row.
                                        override fun onError(e: Throwable?) {
                                            getView().safeExecute{
                                                it.hideLoading()
                                                it.showToast("上传失败，请重试")
                                                it.attachSaveFail(nodeType)
                                            }
                                        }

                                        override fun onNext(t: File?) {
                                            if (null!=t){
                                                uploadFile(context,t.path,nodeType,businessId)
                                            }
                                        }
                                    })
                        }
                    }
                })
    }


    /**
     * app相册选择视频文件
     */
    override fun selectVideo(context: Activity, nodeType: String) {
        // The video picker opens only once storage and camera permission are granted; on denial
        // nothing happens.
        PermissionUtil.requestPermission(context, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                // Videos only, with no camera capture and a single selection.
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
                        .subscribe(object : Observer<MutableList<String>?> {
                            override fun onNext(t: MutableList<String>?) {
                                // The raw path list, possibly null, goes to the view; this method
                                // uploads nothing itself.
                                getView().safeExecute{it.selectVideoOk(nodeType, t)}
                            }

                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable?) {

                            }
                        })
            }

            override fun permissionDenied() {

            }

        }, "相机或存储", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Replaces the param's attachmentUrls with a one-item list holding url, so each save sends
     * exactly one URL; when no param is passed, the shared field is changed.
     */
    fun uploadUrl(context: Context, url: String, param: AttachmentUrlSaveParam = attachmentQueryParam) {
        param.attachmentUrls = ArrayList<String>().apply { add(url) }
        DDDataManager.Instance(context).attachUrlSave(param).subscribe(object : DDBaseSubscriber<List<AttachBean>>(context) {
            override fun onSuccess(data: List<AttachBean>?) {
                // A null response counts as a failed save for that node type, just like an error.
                if (data != null) {
                    view.safeExecute { it.attachSaveOk(param.nodeType, url, data) }
                } else {
                    view.safeExecute { it.attachSaveFail(param.nodeType) }
                }
            }

            // A request failure shows the server message and still tells the view which node type
            // failed.
            override fun onFail(code: Int, message: String?) {
                view.safeExecute {
                    it.showToast(message)
                    it.attachSaveFail(param.nodeType)
                }
            }
        })

    }

    /**
     * 上传文件到OSS，获得地址
     */
    override fun uploadFile(context: Activity, filePath: String, nodeType: String, businessId: String) {
        // The OSS callback returns only the URL; this upload's callback hands its own businessId
        // and nodeType to uploadUrl, and the field keeps the latest upload's.
        val param = AttachmentUrlSaveParam().apply {
            this.businessId = businessId
            this.nodeType = nodeType
            // Every upload saved from here is filed under the business type TRAILER.
            this.businessType = "TRAILER"
        }
        attachmentQueryParam = param
        // The callback keeps param, so each result is saved and reported for its own upload.
        OssServiceUtil.getInstance(context).asyncPutImage(filePath, null, object : OSSCallback {
            override fun onOSSSuccess(activity: Context, url: String?) {
                // The URL is saved on the UI thread; a null URL ends the flow without calling
                // attachSaveOk or attachSaveFail.
                activity.runOnUiThread { url?.let { uploadUrl(activity, it, param) } }
            }

            override fun onOSSFailure(clientException: Exception?) {
                // The view's context is cast to Activity so the toast and the failure call run on
                // the UI thread.
                view.safeExecute { v -> (v.context as Activity).runOnUiThread { v.showToast("上传失败，请重试"); v.attachSaveFail(param.nodeType) } }
            }
        })
    }

    /**
     * Saves with uploadUrl's default param, so the result goes under whatever ids the latest
     * uploadFile call stored in attachmentQueryParam.
     */
    override fun onOSSSuccess(activity: Context, url: String?) {
        activity.runOnUiThread {
            url?.let { uploadUrl(activity, it) }
        }
    }

    override fun onOSSFailure(clientException: Exception?) {
        // Reported on the upload's own thread: the row goes back to its retry state on the UI thread.
        view.safeExecute { v -> (v.context as Activity).runOnUiThread { v.showToast("上传失败，请重试"); v.attachSaveFail(attachmentQueryParam.nodeType) } }
    }

    /**
     * 改变运单状态
     */
    override fun changeOrderStatus(context: Activity, businessId: String, orderId: String, userOderType: String) {
        val param = CollectCarParam()
        param.orderCollectId = orderId
        // Only the order id is sent in CollectCarParam.
        DDDataManager.Instance(context).collectCar(param)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        // For user type "0" the result screen opens with result=true; any other
                        // value sends a synchronous local broadcast named pickCarSucceed.
                        if (userOderType == "0") {
                            context.startActivity(Intent(context, DDVideoUploadResultActivity::class.java).putExtra("result", true))
                        } else {
                            val intent = Intent("pickCarSucceed")
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent)
                        }
                        // In both branches the finish and refresh events are posted and this
                        // activity is closed.
                        EventBus.getDefault().post(DDCordovaFinishEvent())
                        EventBus.getDefault().post(DDRefreshOrderEvent())
                        context.finish()
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute { it.showToast(message) }
                        // Code 9092 ends the screen the way a success does, minus the result
                        // screen or broadcast; any other failure code only shows the toast and
                        // keeps the screen open.
                        if (code == 9092){
                            EventBus.getDefault().post(DDRefreshOrderEvent())
                            EventBus.getDefault().post(DDCordovaFinishEvent())
                            context.finish()
                        }


                    }
                })
    }

    override fun deleteVideo(context: Activity, nodeType: String, businessId: String?) {
        // The delete is keyed by the business id plus a one-item list holding this node type.
        val param = AttachmentQueryParam()
        param.businessId = businessId
        val nodeTypes = ArrayList<String>()
        nodeTypes.add(nodeType)
        param.nodeTypes = nodeTypes
        DDDataManager.Instance(context).deleteBusinessId(param)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        // A null response body calls neither attachDeleteOk nor attachDeleteFail.
                        data?.let {
                            view.safeExecute { v ->
                                v.attachDeleteOk(nodeType)
                            }
                        }
                    }

                    // A failed delete shows the server message and lets the view undo its pending
                    // delete state.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute {
                            it.showToast(message)
                            it.attachDeleteFail()
                        }
                    }
                })
    }

    /**
     * Attaches the view on the CREATE lifecycle event, before any of the calls above report to it.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Detaches the view on the DESTROY event; replies that arrive later still go through
     * safeExecute.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

}
