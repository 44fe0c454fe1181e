/*
 * Collects three required images for one business record on a delivery flow: a vehicle panorama, a
 * photo of a person with the car, and a signed entry photo. Each of the three tiles follows the
 * same path: a tap requests permissions, opens the image picker with camera capture, re-encodes
 * the chosen image into the cache dir and uploads it as multipart under its node type string.
 * Three booleans record which node types the server holds; they are set by the initial attachment
 * query or an upload, and cleared by a delete. The next button submits the order status change
 * only when all three are set, then broadcasts a refresh and closes.
 */
package com.renrorex.dingding.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToastUtil
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.OrderChangeParam
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.util.BitmapUtil
import com.telvovan.libcore.util.RxUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.functions.Func1

/**
 * Uses a plain BasePresenter only as a holder for request subscriptions and for the view passed to
 * RxUtils.rxSchedulerHelper; all request logic lives in this activity.
 */
class DDVideoUploadActivity2 : AppBaseActivity<BasePresenter<IBaseView>>() {


    /**
     * Each flag is true only after the server confirms that its node type has an attachment,
     * through loadAttachments or uploadAttachment. deleteAttachment is the only place that sets it
     * back to false.
     */
    private var panoramaUploaded = false
    private var humanCarUploaded = false
    private var entryUploaded = false
    /**
     * Sent as businessId in the upload, list and delete requests, and as assignId in submitOrder.
     */
    private var businessId = ""
    /**
     * Read only by submitOrder.
     */
    private var orderId = ""


    override fun createPresenter(): BasePresenter<IBaseView>? {
        return newPresenter()
    }

    /**
     * createPresenter delegates here, so a subclass can override this to supply another presenter.
     */
    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_upload2
    }

    /**
     * Both extras are expected from the caller; businessId keys every attachment request made
     * later, so it must be read before initViews calls loadAttachments.
     */
    override fun initVariables() {
        businessId = intent.getStringExtra("businessId")
        orderId = intent.getStringExtra("orderId")
    }

    /**
     * Listeners are wired first and loadAttachments runs last, so tiles and flags already reflect
     * server state before the user can submit.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("资料上传")

        // RxPermissions request() emits one combined Boolean, which is true only if all three
        // permissions are granted, so onNext runs once per tap.
        findViewById<LinearLayout>(R.id.ll_takePhoto1).setOnClickListener() {
            RxPermissions(this@DDVideoUploadActivity2)//权限请求
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onNext(aBoolean: Boolean?) {
                            // The emitted value is never null here, which is why the non-null
                            // assertion is used before handing it to the slot-specific handler.
                            onCameraPermission(aBoolean!!)
                        }
                    })
        }


        // Same permission flow as tile 1, routed to onCameraPermission2, which maps to
        // HUMAN_CAR_PHOTO.
        findViewById<LinearLayout>(R.id.ll_takePhoto2).setOnClickListener {
            RxPermissions(this@DDVideoUploadActivity2)//权限请求
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onNext(aBoolean: Boolean?) {
                            onCameraPermission2(aBoolean!!)
                        }
                    })
        }


        // Same permission flow again, routed to onCameraPermission3, which maps to
        // CAR_ENTRY_PHOTO.
        findViewById<LinearLayout>(R.id.ll_takePhoto3).setOnClickListener {
            RxPermissions(this@DDVideoUploadActivity2)//权限请求
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onNext(aBoolean: Boolean?) {
                            onCameraPermission3(aBoolean!!)
                        }
                    })
        }


        // The slot's UI is reset only inside deleteAttachment's success callback, not here, so a
        // failed delete leaves the flag and the image unchanged.
        findViewById<ImageView>(R.id.iv_delete1).setOnClickListener() {
            deleteAttachment("CAR_PANORAMA")
        }


        findViewById<ImageView>(R.id.iv_delete2).setOnClickListener() {
            deleteAttachment("HUMAN_CAR_PHOTO")
        }


        findViewById<ImageView>(R.id.iv_delete3).setOnClickListener() {
            deleteAttachment("CAR_ENTRY_PHOTO")
        }

        // The checks run in a fixed order and stop at the first missing slot, e.g. with panorama
        // and entry uploaded but not the human-car photo, only the human-car toast appears and
        // nothing is submitted.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (!panoramaUploaded) {
                ToastUtil.showToast("请上传车辆全景照")
                return@setOnClickListener
            }

            if (!humanCarUploaded) {
                ToastUtil.showToast("请上传人车合照")
                return@setOnClickListener
            }

            if (!entryUploaded) {
                ToastUtil.showToast("请上传入库签字照")
                return@setOnClickListener
            }
            submitOrder()
        }

        // Restores existing uploads for this businessId, so reopening the screen does not require
        // re-uploading.
        loadAttachments()
    }


    /**
     * 权限返回
     */
    private fun onCameraPermission(b: Boolean) {
        // Binds tile 1 to the CAR_PANORAMA node type; on denial a shared helper is shown with the
        // camera label and no picker opens.
        if (b) {
            selectPhoto("CAR_PANORAMA")
        } else {
            ToolUtils.showPermissionDenied(this@DDVideoUploadActivity2, "相机")
        }
    }


    /**
     * Same handling for tile 2, bound to HUMAN_CAR_PHOTO.
     */
    private fun onCameraPermission2(b: Boolean) {
        if (b) {
            selectPhoto("HUMAN_CAR_PHOTO")
        } else {
            ToolUtils.showPermissionDenied(this@DDVideoUploadActivity2, "相机")
        }
    }

    /**
     * Same handling for tile 3, bound to CAR_ENTRY_PHOTO.
     */
    private fun onCameraPermission3(b: Boolean) {
        if (b) {
            selectPhoto("CAR_ENTRY_PHOTO")
        } else {
            ToolUtils.showPermissionDenied(this@DDVideoUploadActivity2, "相机")
        }
    }

    /**
     * nodeType travels through the picker callback unchanged and decides both which ImageView gets
     * the preview and which slot the upload belongs to. Capture uses the FileProvider authority
     * given here, so it must match the provider declared for the app.
     */
    private fun selectPhoto(nodeType: String) {
        Matisse(this)
                .choose(MimeType.ofImage(), false)//选择图片还是视频
                .countable(true).capture(true)
                .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forRequest()
                .map(object : Func1<List<String>, List<File>> {
                    // Converts picked path strings to File objects one to one; a null or empty
                    // path list maps to null instead of an empty list.
                    override fun call(paths: List<String>?): List<File>? {
                        if (paths != null && !paths.isEmpty()) {
                            val list = ArrayList<File>()
                            for (path in paths) {
                                list.add(File(path))
                            }
                            return list
                        }
                        return null
                    }
                })
                .compose(SchedulerTransformer<List<File>>())
                .subscribe(object : Observer<List<File>> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        // Falls back to a fixed message when the throwable carries no message.
                        ToastUtil.showToast(e.message ?: "图片处理失败")
                    }

                    override fun onNext(files: List<File>) {
                        onFilesSelected(files)
                    }

                    private fun onFilesSelected(uris: List<File>) {
                        // maxSelectable(1) limits the picker to one image, so only index 0 is
                        // used.
                        if (!uris.isEmpty()) {
                            //这里只传回单个文件

                            if (nodeType == ("CAR_PANORAMA")) {
                                // The picked file is previewed at once, before the upload starts;
                                // after a successful upload the same view is reloaded from the
                                // re-encoded copy.
                                Glide.with(getContext()).load(uris[0]).into(findViewById<ImageView>(R.id.iv_photo1))


                                // Builds a unique cache path from the current time in
                                // milliseconds, e.g. <externalCacheDir>/<millis>.jpg. The image is
                                // decoded and saved through BitmapUtil so that the upload sends
                                // this copy instead of the original picked file.
                                val path = getContext().externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                val file1 = File(path)
                                val bmpa = BitmapFactory.decodeFile(uris[0].path)
                                BitmapUtil.saveBitmap(bmpa, file1)
                                uploadAttachment(file1.path, nodeType)
                            } else if (nodeType == ("HUMAN_CAR_PHOTO")) {
                                Glide.with(getContext()).load(uris[0]).into(findViewById<ImageView>(R.id.iv_photo2))
                                val path = getContext().externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                val file1 = File(path)
                                val bmpa = BitmapFactory.decodeFile(uris[0].path)
                                BitmapUtil.saveBitmap(bmpa, file1)
                                uploadAttachment(file1.path, nodeType)
                            } else if (nodeType == ("CAR_ENTRY_PHOTO")) {
                                Glide.with(getContext()).load(uris[0]).into(findViewById<ImageView>(R.id.iv_photo3))
                                val path = getContext().externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
                                val file1 = File(path)
                                val bmpa = BitmapFactory.decodeFile(uris[0].path)
                                BitmapUtil.saveBitmap(bmpa, file1)
                                uploadAttachment(file1.path, nodeType)
                            }



                        }
                    }
                })
    }

    /**
     * The loading dialog shown here is hidden on both the success path and the failure path of the
     * request.
     */
    private fun uploadAttachment(filePath: String, nodeType: String) {
        showLoadingDialog("上传中...")
        // The whole file becomes the body of the attachmentFiles part, and the full local path is
        // used as its filename.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
        val attachmentFiles = MultipartBody.Part.createFormData("attachmentFiles", filePath, requestBody)
        val businessIdPart = MultipartBody.Part.createFormData("businessId", businessId)
        // The business type is always DELIVERY; nodeType is the only field that tells the three
        // slots apart.
        val businessTypePart = MultipartBody.Part.createFormData("businessType", "DELIVERY")
        val nodeTypePart = MultipartBody.Part.createFormData("nodeType", nodeType)

        // addSubscription registers the request with the presenter rather than leaving the
        // subscription unheld.
        presenter.addSubscription(ClientManager.getClient().create<IServerApi>(IServerApi::class.java)
                .attachSava(attachmentFiles, businessIdPart, businessTypePart, nodeTypePart)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<AttachBean>>() {
                    override fun onSuccess(o: List<AttachBean>?) {
                        showUploaded(o)
                    }

                    private fun showUploaded(attachBeans: List<AttachBean>?) {
                        hideLoadingDialog()
                        // A slot counts as uploaded only when the server returns a non-empty list;
                        // an empty or null list hides the dialog but leaves the flag false and the
                        // capture tile visible.
                        if (attachBeans != null && !attachBeans.isEmpty()) {
                            if ("CAR_PANORAMA" == nodeType) {
                                Glide.with(getContext()).load(File(filePath)).into(findViewById<ImageView>(R.id.iv_photo1))

                                // Hiding the capture tile and showing the delete icon is the
                                // uploaded state; the delete success path reverses both and clears
                                // the flag.
                                findViewById<LinearLayout>(R.id.ll_takePhoto1).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_delete1).visibility = View.VISIBLE
                                panoramaUploaded = true
                            } else if ("HUMAN_CAR_PHOTO" == nodeType) {
                                Glide.with(getContext()).load(File(filePath)).into(findViewById<ImageView>(R.id.iv_photo2))
                                findViewById<LinearLayout>(R.id.ll_takePhoto2).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_delete2).visibility = View.VISIBLE
                                humanCarUploaded = true
                            } else if ("CAR_ENTRY_PHOTO" == nodeType) {
                                Glide.with(getContext()).load(File(filePath)).into(findViewById<ImageView>(R.id.iv_photo3))
                                findViewById<LinearLayout>(R.id.ll_takePhoto3).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_delete3).visibility = View.VISIBLE
                                entryUploaded = true
                            }

                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }


    /**
     * One request covers all three node types, so a single response can restore every slot.
     */
    private fun loadAttachments() {
        val queryParam = AttachmentQueryParam()
        queryParam.setBusinessId(businessId)
        val nodeTypes = ArrayList<String>()
        nodeTypes.add("CAR_PANORAMA")
        nodeTypes.add("HUMAN_CAR_PHOTO")
        nodeTypes.add("CAR_ENTRY_PHOTO")
        queryParam.setNodeTypes(nodeTypes)



        showLoadingDialog("加载中..")
        presenter.addSubscription(ClientManager.getClient().create<IServerApi>(IServerApi::class.java)
                .attachList(queryParam)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<AttachBean>>() {
                    override fun onSuccess(o: List<AttachBean>?) {
                        showAttachments(o)
                    }

                    private fun showAttachments(attachBeans: List<AttachBean>?) {
                        hideLoadingDialog()
                        if (attachBeans != null && !attachBeans.isEmpty()) {
                            // Each bean is routed by its node type; types outside the three are
                            // ignored, and if two beans share a type the later one is the image
                            // left in the view, with the flag set either way.
                            for (bean in attachBeans) {
                                if ("CAR_PANORAMA" == bean.getNodeType()) {
                                    // Existing attachments are shown from their server URL, not
                                    // from a local file.
                                    Glide.with(getContext()).load(bean.getUrl()).into(findViewById<ImageView>(R.id.iv_photo1))
                                    findViewById<LinearLayout>(R.id.ll_takePhoto1).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_delete1).visibility = View.VISIBLE
                                    panoramaUploaded = true
                                } else if ("HUMAN_CAR_PHOTO" == bean.getNodeType()) {
                                    Glide.with(getContext()).load(bean.getUrl()).into(findViewById<ImageView>(R.id.iv_photo2))
                                    findViewById<LinearLayout>(R.id.ll_takePhoto2).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_delete2).visibility = View.VISIBLE
                                    humanCarUploaded = true
                                } else if ("CAR_ENTRY_PHOTO" == bean.getNodeType()) {
                                    Glide.with(getContext()).load(bean.getUrl()).into(findViewById<ImageView>(R.id.iv_photo3))
                                    findViewById<LinearLayout>(R.id.ll_takePhoto3).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_delete3).visibility = View.VISIBLE
                                    entryUploaded = true
                                }
                            }
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }


    /**
     * Sends the businessId with a one-element node type list built from the tapped slot.
     */
    private fun deleteAttachment(nodeType: String) {
        val queryParam = AttachmentQueryParam()
        queryParam.setBusinessId(businessId)
        val nodeTypes = ArrayList<String>()
        nodeTypes.add(nodeType)
        queryParam.setNodeTypes(nodeTypes)

        showLoadingDialog("删除附件中..")
        presenter.addSubscription(ClientManager.getClient().create<IServerApi>(IServerApi::class.java)
                .deleteBusinessId(queryParam)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(o: String?) {
                        onDeleted(o)
                    }

                    private fun onDeleted(s: String?) {
                        hideLoadingDialog()

                        // The response body is not used; the slot to reset comes from the nodeType
                        // captured when the delete was started.
                        if ("CAR_PANORAMA" == nodeType) {
                            // Passing null clears the preview, so the tile looks empty again and a
                            // new image can be picked.
                            findViewById<ImageView>(R.id.iv_photo1).setImageBitmap(null)
                            findViewById<LinearLayout>(R.id.ll_takePhoto1).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete1).visibility = View.GONE
                            panoramaUploaded = false
                        } else if ("HUMAN_CAR_PHOTO" == nodeType) {
                            findViewById<ImageView>(R.id.iv_photo2).setImageBitmap(null)
                            findViewById<LinearLayout>(R.id.ll_takePhoto2).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete2).visibility = View.GONE
                            humanCarUploaded = false
                        } else if ("CAR_ENTRY_PHOTO" == nodeType) {
                            findViewById<ImageView>(R.id.iv_photo3).setImageBitmap(null)
                            findViewById<LinearLayout>(R.id.ll_takePhoto3).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete3).visibility = View.GONE
                            entryUploaded = false
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }

    /**
     * 提交
     */
    private fun submitOrder() {
        // businessId is sent as the assign id, and the order status is sent as the string "4".
        val queryParam = OrderChangeParam()
        queryParam.setAssignId(businessId)
        queryParam.setOrderId(orderId)
        queryParam.setOrderStatus("4")

        showLoadingDialog("提交中..")
        presenter.addSubscription(ClientManager.getClient().create<IServerApi>(IServerApi::class.java)
                .changeOrderStatus(queryParam)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(o: String?) {
                        onSubmitted(o)
                    }

                    // The broadcast is sent synchronously before finish(), so local receivers have
                    // already run when this activity closes.
                    private fun onSubmitted(s: String?) {
                        hideLoadingDialog()
                        broadcastOrderRefresh()
                        finish()
                    }

                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }


    /**
     * 发送通知
     */
    private fun broadcastOrderRefresh() {
        // The action string must match the filter of any receiver registered with
        // LocalBroadcastManager; the intent is delivered only inside this process.
        val intent = Intent("refreshOrderDetail")
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent)
    }


}
