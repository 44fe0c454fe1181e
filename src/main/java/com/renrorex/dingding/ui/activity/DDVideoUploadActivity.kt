/*
 * Collects four kinds of material for one business record: two videos, one photo and one audio
 * file. It shows what the server already holds, and lets the user upload or delete each slot
 * before submitting an order status change. For a video, a click runs a permission check, an
 * optional network warning, the picker, local compression, the multipart upload and finally a slot
 * update from the server reply; the photo and audio paths skip compression. State is shared
 * between the callbacks: two flags gate the submit button, canChooseVideo blocks a second video
 * while one is compressing, and destroyed stops an upload that would start after the screen is
 * gone. businessId and orderId come from the launching intent and must be set before
 * loadAttachments runs at the end of initViews.
 */
package com.renrorex.dingding.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.iceteck.silicompressorr.VideoCompress
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToastUtil
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.utils.extend.DeviceUtil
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
import com.telvovan.libcore.util.AudioUtil
import com.telvovan.libcore.util.BitmapUtil
import com.telvovan.libcore.util.RxUtils
import com.telvovan.util.LogUtil
import com.privezo.library.ios.IosDialogBuilder
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.dd_activity_video_upload.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.functions.Action1

/**
 * The presenter is used only to register Rx subscriptions and to supply the view to the scheduler
 * helper; all network calls are made directly from this activity.
 */
class DDVideoUploadActivity : AppBaseActivity<BasePresenter<IBaseView>>() {

    /**
     * A bare BasePresenter is enough because no presenter logic is used here, only addSubscription
     * and view.
     */
    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter<IBaseView>()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_upload
    }

    /**
     * These two flags are the only conditions btn_next checks. They become true when an upload
     * succeeds or loadAttachments finds the attachment, and false after a delete. TRAILER_VIDEO
     * and ALARM_RECORD keep no flag, so they never block submission.
     */
    private var carInsideUploaded: Boolean = false
    private var informingUploaded: Boolean = false
    /**
     * Set in onDestroy and read in the compression callback, so that a compression finishing after
     * the activity is gone does not start an upload.
     */
    private var destroyed = false

    /**
     * businessId keys every attachment request (upload, list, delete) and is also sent as assignId
     * in submitOrder; orderId is used only by submitOrder.
     */
    private var businessId = ""
    private var orderId = ""

    /**
     * Reads the two ids from the intent extras "businessId" and "orderId".
     */
    override fun initVariables() {
        businessId = intent.getStringExtra("businessId")
        orderId = intent.getStringExtra("orderId")
    }

    /**
     * Wires the four slots. Slots 1 and 3 pick a video, slot 2 takes or picks a photo, and slot 4
     * picks any file that onActivityResult filters to audio. Every delete icon goes through a
     * confirmation dialog first.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("资料上传")

        ll_takePhoto1.setOnClickListener {
            chooseVideo("CAR_INSIDE_GOODS")
        }

        ll_takePhoto2.setOnClickListener {
            // RxPermissions emits a single Boolean for the whole request, true only when all three
            // permissions are granted; onNext then opens the image picker for the INFORMING slot.
            RxPermissions(this)
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onNext(granted: Boolean?) {
                            if (granted!!) {
                                seletPhoto("INFORMING")
                            } else {
                                ToolUtils.showPermissionDenied(this@DDVideoUploadActivity, "相机")
                            }
                        }

                        // Errors and completion of the permission stream are ignored; only the
                        // granted value matters.
                        override fun onError(e: Throwable) {
                        }

                        override fun onCompleted() {
                        }
                    })
        }

        ll_takePhoto3.setOnClickListener {
            chooseVideo("TRAILER_VIDEO")
        }

        ll_takePhoto4.setOnClickListener {
            pickFile("ALARM_RECORD")
        }

        iv_delete1.setOnClickListener {
            confirmDelete("CAR_INSIDE_GOODS")
        }

        iv_delete2.setOnClickListener {
            confirmDelete("INFORMING")
        }

        iv_delete3.setOnClickListener {
            confirmDelete("TRAILER_VIDEO")
        }

        iv_delete4.setOnClickListener {
            confirmDelete("ALARM_RECORD")
        }

        // Checks the car-inside video first and then the informing photo, so the user sees one
        // missing item at a time; submitOrder runs only when both flags are true.
        btn_next.setOnClickListener {
            if (!carInsideUploaded) {
                ToastUtil.show("请上传车内物品视频")
                return@setOnClickListener
            }
            if (!informingUploaded) {
                ToastUtil.show("请上传告知单")
                return@setOnClickListener
            }
            submitOrder()
        }

        ivBack.setOnClickListener { onBackPressed() }

        // Called last so that any slot already filled on the server replaces the empty pick views
        // wired above.
        loadAttachments()
    }

    /**
     * Requests storage and camera permission, then opens the picker limited to a single video
     * without in-picker capture. Each chosen file is compressed to a new file and then uploaded
     * under nodeType. Reached only through chooseVideo, which handles the busy guard and the Wi-Fi
     * prompt.
     */
    private fun pickVideo(nodeType: String) {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Action1<Boolean> {
                    override fun call(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    fun handlePermission(granted: Boolean) {
                        if (granted) {
                            Matisse(this@DDVideoUploadActivity)
                                    .choose(MimeType.ofVideo(), false)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                                    .maxSelectable(1)
                                    .restrictOrientation(1)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(GlideEngine())
                                    .forRequest()
                                    .subscribe(object : Observer<List<String>> {
                                        override fun onNext(list: List<String>?) {
                                            handleFilePaths(list)
                                        }

                                        override fun onError(e: Throwable?) {

                                        }

                                        override fun onCompleted() {

                                        }

                                        // A null list is treated as empty. An empty path shows a
                                        // toast and stops the loop, so any later paths are not
                                        // processed.
                                        private fun handleFilePaths(list: List<String>?) {
                                            for (filePath: String? in list ?: ArrayList<String>()) {
                                                if (TextUtils.isEmpty(filePath)) {
                                                    showToast("无法识别，请重试")
                                                    break
                                                }

                                                // The extension is taken after the last dot, so
                                                // "clip.v2.mp4" keeps "mp4". The output goes to the
                                                // external storage root, named by the
                                                // yyyyMMdd_HHmmss pattern plus that extension.
                                                val ext = filePath!!.substring(filePath.lastIndexOf(".") + 1)
                                                val outputPath = Environment.getExternalStorageDirectory().absolutePath + File.separator +
                                                        SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + "." + ext

                                                // The slot's progress bar replaces its pick button
                                                // before compression starts; onFail and a failed
                                                // upload call showVideoProgress with false to
                                                // restore the button.
                                                showVideoProgress(nodeType, true)

                                                VideoCompress.compressVideoMedium(filePath, outputPath, object : VideoCompress.CompressListener {

                                                    // Holds the previous percent so that onProgress can
                                                    // skip updates that do not change the whole-number
                                                    // value.
                                                    private var lastProgress: Float = 0f

                                                    override fun onStart() {
                                                        LogUtil.logDebug("开始时间=${System.currentTimeMillis()}")
                                                        // While false, chooseVideo refuses a new pick. Both
                                                        // onSuccess and onFail set it back to true, so one
                                                        // video at a time is compressed.
                                                        canChooseVideo = false
                                                    }

                                                    override fun onSuccess() {
                                                        LogUtil.logDebug("结束时间=${System.currentTimeMillis()}")
                                                        canChooseVideo = true
                                                        // The compressed file is uploaded only while the
                                                        // activity is alive; otherwise it stays on disk
                                                        // unused.
                                                        if (!destroyed) {
                                                            uploadFile(outputPath, nodeType)
                                                        }
                                                    }

                                                    override fun onFail() {
                                                        canChooseVideo = true
                                                        showVideoProgress(nodeType, false)
                                                        showToast("压缩视频出现问题，请重试")
                                                    }

                                                    override fun onProgress(percent: Float) {
                                                        // Only a change in the integer part updates the bar.
                                                        // Going from 12.3 to 12.8 both truncate to 12, so
                                                        // nothing is drawn; going from 12.8 to 13.1 sets the
                                                        // bar to 13. lastProgress is still stored on every
                                                        // call. CAR_INSIDE_GOODS drives bar 1 and
                                                        // TRAILER_VIDEO drives bar 2.
                                                        if (percent.toInt() != lastProgress.toInt()) {
                                                            LogUtil.logDebug("压缩进度" + percent)
                                                            if (nodeType == "CAR_INSIDE_GOODS") {
                                                                number_progress_bar1.progress = percent.toInt()
                                                            } else if (nodeType == "TRAILER_VIDEO") {
                                                                number_progress_bar2.progress = percent.toInt()
                                                            }
                                                        }
                                                        lastProgress = percent
                                                    }
                                                })
                                            }
                                        }
                                    })
                        } else {
                            ToolUtils.showPermissionDenied(context, " 相机 或 存储 ")
                        }
                    }
                })
    }

    /**
     * Cleared when compression starts and set again on compression success or failure; checked
     * only by chooseVideo.
     */
    private var canChooseVideo = true //是否允许继续点击上传

    /**
     * The entry point for both video slots. It refuses while a compression is running, requests
     * network-state permission so that the Wi-Fi check can run, and on a non-Wi-Fi connection asks
     * before continuing. Cancelling the dialog does nothing, and only the commit button calls
     * pickVideo.
     */
    private fun chooseVideo(nodeType: String) {
        if (!canChooseVideo) {
            showToast("请等待当前视频上传完毕")
            return
        }

        RxPermissions(this)
                .request(Manifest.permission.ACCESS_NETWORK_STATE)
                .subscribe(object : Action1<Boolean> {
                    override fun call(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            if (!DeviceUtil.isWifi(this@DDVideoUploadActivity)) {
                                IosDialogBuilder()
                                        .setTitle("提醒")
                                        .setMessage("当前不处于wifi环境，是否使用流量上传？")
                                        .setCommit("确认")
                                        .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                                        .setCancel("取消")
                                        .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                                        .setCommitListener(DialogInterface.OnClickListener { _, _ ->
                                            pickVideo(nodeType)
                                        }).show(this@DDVideoUploadActivity)
                            } else {
                                pickVideo(nodeType)
                            }
                        } else {
                            ToolUtils.showPermissionDenied(context, "网络")
                        }
                    }
                })
    }


    /** Shows the progress bar in place of the pick button of a video slot, or the button again. */
    private fun showVideoProgress(nodeType: String, show: Boolean) {
        val progress = if (show) View.VISIBLE else View.GONE
        val pick = if (show) View.GONE else View.VISIBLE
        // Only the two video slots have progress bars; any other nodeType leaves every view
        // unchanged.
        if (nodeType == "CAR_INSIDE_GOODS") {
            number_progress_bar1.visibility = progress
            ll_takePhoto1.visibility = pick
        } else if (nodeType == "TRAILER_VIDEO") {
            number_progress_bar2.visibility = progress
            ll_takePhoto3.visibility = pick
        }
    }

    /**
     * Sends one multipart request with four parts. The file part is named attachmentFiles and uses
     * the full local path as its filename, and businessType is always "TRAILER". The loading
     * dialog is hidden on both success and failure. On success the slot matching nodeType switches
     * from its pick button to its preview and delete icon.
     */
    private fun uploadFile(filePath: String, nodeType: String) {
        showLoadingDialog("视频正在上传，请耐心等待..")
        val filePart = MultipartBody.Part.createFormData("attachmentFiles", filePath, RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath)))
        val businessIdPart = MultipartBody.Part.createFormData("businessId", businessId)
        val businessTypePart = MultipartBody.Part.createFormData("businessType", "TRAILER")
        val nodeTypePart = MultipartBody.Part.createFormData("nodeType", nodeType)
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .attachSava(filePart, businessIdPart, businessTypePart, nodeTypePart)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<AttachBean>>() {
                    override fun onSuccess(attachInfos: List<AttachBean>?) {
                        hideLoadingDialog()
                        // A null or empty reply hides only the dialog and leaves the slot's views
                        // as they were.
                        if (attachInfos != null && !attachInfos.isEmpty()) {
                            when (nodeType) {
                                "CAR_INSIDE_GOODS" -> {
                                    number_progress_bar1.visibility = View.GONE
                                    ll_takePhoto1.visibility = View.GONE
                                    iv_delete1.visibility = View.VISIBLE
                                    iv_photo1.setImageResource(R.drawable.dd_ic_cheneivideo)
                                    carInsideUploaded = true
                                }

                                "INFORMING" -> {
                                    // The informing slot previews the local file just uploaded,
                                    // while loadAttachments shows the server url for the same
                                    // slot.
                                    Glide.with(context).load(File(filePath)).into(iv_photo2)
                                    ll_takePhoto2.visibility = View.GONE
                                    iv_delete2.visibility = View.VISIBLE
                                    informingUploaded = true
                                }

                                "TRAILER_VIDEO" -> {
                                    number_progress_bar2.visibility = View.GONE
                                    ll_takePhoto3.visibility = View.GONE
                                    iv_delete3.visibility = View.VISIBLE
                                    iv_photo3.setImageResource(R.drawable.dd_ic_shouchevideo)
                                }

                                "ALARM_RECORD" -> {
                                    ll_takePhoto4.visibility = View.GONE
                                    iv_delete4.visibility = View.VISIBLE
                                    iv_photo4.setImageResource(R.drawable.dd_ic_luyin)
                                }
                            }
                        }
                    }

                    // Restores the pick button for video slots; for the photo and audio slots this
                    // call has no effect, and only the message is shown.
                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showVideoProgress(nodeType, false)
                        showToast(msg)
                    }
                }))
    }

    /**
     * Fetches all four node types for businessId in one request. Each returned item fills the slot
     * named by its nodeType and sets the matching flag. Unknown types are ignored, and several
     * items with the same type simply apply the same views again.
     */
    private fun loadAttachments() {
        val param = AttachmentQueryParam()
        param.businessId = businessId
        val nodeTypes = ArrayList<String>()
        nodeTypes.add("CAR_INSIDE_GOODS")
        nodeTypes.add("INFORMING")
        nodeTypes.add("TRAILER_VIDEO")
        nodeTypes.add("ALARM_RECORD")
        param.nodeTypes = nodeTypes
        showLoadingDialog("加载中..")
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .attachList(param)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<AttachBean>>() {
                    override fun onSuccess(attachInfos: List<AttachBean>?) {
                        hideLoadingDialog()
                        if (attachInfos != null && !attachInfos.isEmpty()) {
                            for (attachInfo in attachInfos) {
                                when (attachInfo.nodeType) {
                                    "CAR_INSIDE_GOODS" -> {
                                        ll_takePhoto1.visibility = View.GONE
                                        iv_delete1.visibility = View.VISIBLE
                                        iv_photo1.setImageResource(R.drawable.dd_ic_cheneivideo)
                                        carInsideUploaded = true
                                    }
                                    "INFORMING" -> {
                                        Glide.with(context).load(attachInfo.url).into(iv_photo2)
                                        ll_takePhoto2.visibility = View.GONE
                                        iv_delete2.visibility = View.VISIBLE
                                        informingUploaded = true
                                    }
                                    "TRAILER_VIDEO" -> {
                                        ll_takePhoto3.visibility = View.GONE
                                        iv_delete3.visibility = View.VISIBLE
                                        iv_photo3.setImageResource(R.drawable.dd_ic_shouchevideo)
                                    }
                                    "ALARM_RECORD" -> {
                                        ll_takePhoto4.visibility = View.GONE
                                        iv_delete4.visibility = View.VISIBLE
                                        iv_photo4.setImageResource(R.drawable.dd_ic_luyin)
                                    }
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
     * Builds the same query object as loadAttachments, but with only one node type, so the server
     * deletes that slot's attachments for this businessId. The String reply is not read. On
     * success the slot is reset to its pick button and, for the two required slots, its flag is
     * cleared.
     */
    private fun deleteAttachment(nodeType: String) {
        val param = AttachmentQueryParam()
        param.businessId = businessId
        val nodeTypes = ArrayList<String>()
        nodeTypes.add(nodeType)
        param.nodeTypes = nodeTypes
        showLoadingDialog("删除附件中..")
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .deleteBusinessId(param)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(attachInfo: String?) {
                        hideLoadingDialog()
                        when (nodeType) {
                            "CAR_INSIDE_GOODS" -> {
                                iv_photo1.setImageBitmap(null)
                                ll_takePhoto1.visibility = View.VISIBLE
                                iv_delete1.visibility = View.GONE
                                carInsideUploaded = false
                            }
                            "INFORMING" -> {
                                iv_photo2.setImageBitmap(null)
                                ll_takePhoto2.visibility = View.VISIBLE
                                iv_delete2.visibility = View.GONE
                                informingUploaded = false
                            }
                            "TRAILER_VIDEO" -> {
                                iv_photo3.setImageBitmap(null)
                                ll_takePhoto3.visibility = View.VISIBLE
                                iv_delete3.visibility = View.GONE
                            }
                            "ALARM_RECORD" -> {
                                iv_photo4.setImageBitmap(null)
                                ll_takePhoto4.visibility = View.VISIBLE
                                iv_delete4.visibility = View.GONE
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
     * Opens the image picker with camera capture allowed and at most one selection, maps the
     * returned paths to File objects and switches threads through SchedulerTransformer. The photo
     * is then re-encoded and uploaded.
     */
    private fun seletPhoto(nodeType: String) {
        Matisse(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forRequest()
                .map { list ->
                    if (list != null && !list.isEmpty()) {
                        val fileList = ArrayList<File>()
                        for (path in list) {
                            fileList.add(File(path))
                        }
                        return@map fileList
                    }
                    // An empty or null selection maps to null instead of an empty list.
                    return@map null
                }
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File>?> {
                    override fun onNext(list: List<File>?) {
                        handleFiles(list!!)
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {}

                    // Only the first file is used, and only the INFORMING node type is handled;
                    // any other nodeType is ignored. The image is decoded and saved as a new jpg
                    // in the external cache directory, named by the current milliseconds, and that
                    // copy is what gets uploaded.
                    private fun handleFiles(uris: List<File>) {
                        if (!uris.isEmpty()) {
                            when (nodeType) {
                                "INFORMING" -> {
                                    Glide.with(context).load(uris[0]).into(iv_photo2)
                                    val file1 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg")
                                    BitmapUtil.saveBitmap(BitmapFactory.decodeFile(uris[0].path), file1)
                                    uploadFile(file1.path, nodeType)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * The delete request is sent only when the commit button is pressed; cancel leaves the
     * attachment in place.
     */
    private fun confirmDelete(nodeType: String) {
        IosDialogBuilder()
                .setTitle("提醒")
                .setMessage("确认删除附件")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                .setCommitListener(DialogInterface.OnClickListener { _, _ ->
                    deleteAttachment(nodeType)
                }).show(this)
    }

    /**
     * Sends businessId as assignId together with orderId and the fixed status "3". On success it
     * sends a refresh broadcast and then closes the screen; on failure the screen stays open and
     * shows the server message.
     */
    private fun submitOrder() {
        val param = OrderChangeParam()
        param.assignId = businessId
        param.orderId = orderId
        param.orderStatus = "3"
        showLoadingDialog("提交中..")
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .changeOrderStatus(param)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(s: String?) {
                        hideLoadingDialog()
                        sendRefreshBroadcast()
                        finish()
                    }

                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }

    /**
     * sendBroadcastSync runs the matching local receivers before it returns, so they handle
     * "refreshOrderDetail" before submitOrder calls finish().
     */
    private fun sendRefreshBroadcast() {
        val intent = Intent("refreshOrderDetail")
        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent)
    }

    /**
     * After storage and camera permission it opens the system content chooser with no MIME
     * restriction and request code 1; only openable documents are offered, and the result arrives
     * in onActivityResult.
     */
    private fun pickFile(nodeType: String) {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Action1<Boolean> {
                    override fun call(granted: Boolean?) {
                        handlePermission(granted!!)
                    }

                    fun handlePermission(granted: Boolean) {
                        if (granted) {
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.setType("*/*")//无类型限制
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            startActivityForResult(intent, 1)
                        } else {
                            ToolUtils.showPermissionDenied(context, " 相机 或 存储 ")
                        }
                    }
                })
    }

    /**
     * Only resultCode is checked. The uri is turned into a path by AudioUtil, and the path is
     * accepted when it contains one of five audio substrings anywhere. For example
     * ".../record.m4a" is uploaded as ALARM_RECORD, while ".../doc.pdf" only shows a toast. Audio
     * is uploaded as is, with no compression or progress bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (data != null && data.data != null) {
                    val uri = data.data

                    val path = AudioUtil.getPath(this, uri)
                    if (path.contains("mp3") || path.contains("wav") || path.contains("3gpp") ||
                            path.contains("aac") || path.contains("m4a")) {
                        uploadFile(path, "ALARM_RECORD")
                    } else {
                        showToast("请上传mp3,wav等格式的录音文件")
                    }
                }
            }
        }
    }

    /**
     * Both the system back key and ivBack end up here. The activity closes only when the dialog is
     * confirmed, and the default back handling is never called.
     */
    override fun onBackPressed() {
        IosDialogBuilder()
                .setTitle("提醒")
                .setMessage("主人，点击返回将终止继续上传资料，您是否确定放弃上传？")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                .setCommitListener(DialogInterface.OnClickListener { _, _ ->
                    this@DDVideoUploadActivity.finish()
                }).show(this)
    }

    /**
     * The flag is set after the base class has torn down, and only the compression callback reads
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }
}
