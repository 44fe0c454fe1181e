/*
 * Runs an upload screen for one business record. On start it asks the presenter for the attachment
 * configuration, builds one row per config entry inside ll_file_content, then asks for the
 * attachments already saved and marks the matching rows as done. Photo rows go through a
 * permission request to presenter.selectPic. Video rows go through a network check; selectVideoOk
 * then compresses the chosen file, shows progress, and hands the compressed copy to
 * presenter.uploadFile. Every presenter callback finds its row by the nodeType tag, switches the
 * row's views, sets isOk on the config at the same position and calls checkBtn, so child i of
 * ll_file_content and configs[i-1] must stay aligned.
 */
package com.renrorex.dingding.ui.activity.videoupload1

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renrorex.dingding.NumberProgressBar.NumberProgressBar
import com.renrorex.dingding.R
import com.iceteck.silicompressorr.VideoCompress
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.utils.extend.DeviceUtil
import com.telvovan.commonlib.utils.extend.FileUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.DDAttachmentConfigBean
import com.telvovan.libcore.model.DDAttachmentConfigParam
import com.telvovan.libcore.util.PermissionUtil
import com.privezo.library.ios.IosDialogBuilder

import kotlinx.android.synthetic.main.dd_activity_video_upload.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import rx.functions.Action1

/**
 * 视频上传
 */
class DDVideoUploadActivity : DDBaseActivity(), DDVideoUploadContract.DDVideoUploadView {

    /**
     * Built with this view. Selection, upload, delete and status requests all go through it, and
     * their results come back through the DDVideoUploadView callbacks below.
     */
    var presenter = DDVideoUploadPresenterImpl(this)
    /**
     * Sent with every config, query, upload and delete request. Several actions silently do
     * nothing when it is null or empty.
     */
    var businessId: String? = ""

    private var orderId: String? = ""
    private var userOderType: String? = ""
    /**
     * Set in onDestroy. Compression onSuccess checks it, so a compression that finishes after the
     * screen is gone does not start an upload.
     */
    private var isStop = false

    /**
     * Cleared when a compression starts and set again on its success or failure. While it is
     * false, both photo and video rows refuse new picks with a toast.
     */
    var canUploadVideo = true

    /**
     * Stays an empty string unless the intent extra has text. Only getConfig reads it.
     */
    private var openCarFlag = ""

    /**
     * Filled in attachConfigListOk in the same order the rows are added, so index i-1 in the
     * callbacks refers to the row at child i. The isOk flag on each entry feeds checkBtn.
     */
    private var configs = ArrayList<DDAttachmentConfigBean>()

    /**
     * A missing extra gives null for businessId, orderId and userOderType. Later checks use
     * TextUtils.isEmpty, which treats null as empty, so those actions are skipped rather than
     * failing.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        businessId = intent.getStringExtra("businessId")
        orderId = intent.getStringExtra("orderId")
        userOderType = intent.getStringExtra("userOderType")
        if (!TextUtils.isEmpty(intent.getStringExtra("openCarFlag"))) {
            openCarFlag = intent.getStringExtra("openCarFlag")

        }
        Log.i("vu_debug","DDVideoUploadActivity")
        setTitle("资料上传")
        getConfig()
    }

    /**
     * Requests the TRAILER attachment configuration for businessId. The answer arrives in
     * attachConfigListOk.
     */
    private fun getConfig() {
        var param = DDAttachmentConfigParam()
        // openFlag is set only when openCarFlag holds an integer string. Otherwise, including the
        // empty default kept when the extra is missing, openFlag keeps its default value.
        openCarFlag.toIntOrNull()?.let { param.openFlag = it }
        param.businessType = "TRAILER"
        param.bussinessId = businessId

        presenter.attachListConfig(this, param)
    }

    /**
     * Appends the received entries to configs, inflates one row per entry in the same order, then
     * requests the saved attachments. A null or empty list adds no rows and sends no query.
     */
    override fun attachConfigListOk(data: List<DDAttachmentConfigBean>?) {
        data?.let {
            if (it!!.size>0){

                configs!!.addAll(it)
            }
        }

        data?.let {
            for (bean in it!!){
            // Inflated without attaching to the parent and then appended with addView, so rows
            // keep the config order that the index arithmetic relies on.
            val  view = LayoutInflater.from(this).inflate(R.layout.layout_file_upload,ll_file_content,false)
                // An attachmentType of 1 marks a photo row. Every other value is treated as a
                // video row here and in the callbacks.
                if (bean.attachmentType==1){
                    view.findViewById<ImageView>(R.id.iv_file_type)!!.setImageResource(R.drawable.dd_ic_take_photo)
                    view.findViewById<LinearLayout>(R.id.ll_takePhoto)!!.setOnClickListener {
                        // Photo picks are blocked while a video compression runs, the same as
                        // video rows.
                        if (!canUploadVideo) {
                            showToast("请等待当前视频上传完毕")
                            return@setOnClickListener
                        }
                        // Camera and storage permissions are requested first. selectPic runs only
                        // after they are granted and only with a non-empty businessId; a denial
                        // does nothing.
                        PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
                            override fun permissionGranted() {
                                if (!TextUtils.isEmpty(businessId)) {
                                    presenter.selectPic(this@DDVideoUploadActivity, bean.nodeType, businessId!!)
                                }
                            }

                            override fun permissionDenied() {
                            }
                        }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    }

                }else{
                    view.findViewById<ImageView>(R.id.iv_file_type)!!.setImageResource(R.drawable.dd_ic_take_video)
                    view.findViewById<LinearLayout>(R.id.ll_takePhoto)!!.setOnClickListener {
                        // Video rows go through showWifiDialog, which does its own busy check
                        // before any network or permission step.
                        showWifiDialog(bean.nodeType)
                    }
                }
                view.findViewById<TextView>(R.id.tv_file_name).text = bean!!.attachmentName
                // A required value of 1 shows the required label and all other values show
                // optional. checkBtn applies the same rule.
                if (bean.required == 1){
                    view.findViewById<TextView>(R.id.tv_file_isRequired).text = "(必填)"
                }else{
                    view.findViewById<TextView>(R.id.tv_file_isRequired).text = "(选填)"
                }
                view.findViewById<ImageView>(R.id.iv_file_delete).setOnClickListener {
                    showDeleteDialog(bean.nodeType)
                }

                // The tag holds nodeType, and every callback finds its row by comparing
                // tag.toString() with a nodeType. The loops stop at the first match, so if two
                // configs share a nodeType only the earlier row is ever updated.
                view.tag = bean.nodeType
                ll_file_content!!.addView(view)
            }
        }

        //获取上传的凭证
        if (data != null && data.isNotEmpty() && !TextUtils.isEmpty(businessId)) {
            // The query lists the nodeTypes of every entry in configs, not only those in data.
            // After a single config response the two hold the same entries.
            var param = AttachmentQueryParam()
            param.businessId = businessId

            var nodeTypes = ArrayList<String>()
            for (config in configs) {
                nodeTypes.add(config.nodeType)
            }
            param.nodeTypes = nodeTypes
            presenter.attachList(this, param)
        }


    }

    /**
     * The next button is enabled only through checkBtn. A click changes the order status only when
     * all three ids are non-empty; otherwise nothing happens.
     */
    override fun setEventListener() {
        super.setEventListener()

        btn_next.setOnClickListener {
            if (!TextUtils.isEmpty(businessId) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(userOderType)) {
                presenter.changeOrderStatus(this, businessId!!, orderId!!, userOderType!!)
            }
        }

        // The title bar back action is routed through onBackPressed, so it gets the same
        // confirmation dialog as the system back key.
        setLeftClick(View.OnClickListener {
            onBackPressed()
        })
    }

    /**
     * 提示是否wifi dialog
     */
    private fun showWifiDialog(nodeType: String) {
        if (!canUploadVideo) {
            showToast("请等待当前视频上传完毕")
            return
        }

        // ACCESS_NETWORK_STATE is requested before DeviceUtil.isWifi is called. If it is granted
        // on wifi, the video picker opens straight away; if it is refused, the missing-permission
        // dialog is shown instead.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.ACCESS_NETWORK_STATE)
                .subscribe(object:Action1<Boolean>{
                    override fun call(aBoolean: Boolean?) {
                        if (aBoolean!!) {
                            // On a non-wifi network the pick happens only after Confirm. Cancel
                            // just closes the dialog and leaves the row unchanged.
                            if (!DeviceUtil.isWifi(this@DDVideoUploadActivity)) {
                                IosDialogBuilder()
                                        .setTitle("温馨提醒")
                                        .setMessage("当前不处于wifi环境，是否使用流量上传？")
                                        .setCommit("确认")
                                        .setCommitColor(ContextCompat.getColor(getContext(), R.color.common_fda700))
                                        .setCancel("取消")
                                        .setCancelColor(ContextCompat.getColor(getContext(), R.color.common_999999))
                                        .setCommitListener(object:DialogInterface.OnClickListener{
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                presenter.selectVideo(this@DDVideoUploadActivity,nodeType)
                                            }
                                        })
                                        .show(this@DDVideoUploadActivity)
                            } else {
                                presenter.selectVideo(this@DDVideoUploadActivity,nodeType)
                            }
                        } else {
                            ToolUtils.showMissingPermissionDialog(getContext(), "网络")
                        }
                    }
                })
    }

    /**
     * For each saved attachment, scans the rows from child 1 and updates the first one whose tag
     * matches: it shows the image, hides the picker, shows delete and sets isOk. Attachments with
     * no matching row are ignored. checkBtn runs even for an empty list.
     */
    override fun attachListOk(data: List<AttachBean>) {
        val childCount = ll_file_content!!.childCount
        if (data.isNotEmpty()) {
                for (bean in data!!){
                    // Child 0 is skipped and child i maps to configs[i-1]. For example, a
                    // childCount of 4 visits children 1, 2 and 3 and reads configs 0, 1 and 2.
                    for (i in 1 until childCount) {
                        if (bean!!.nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                            val childAt = ll_file_content!!.getChildAt(i)
                            val config = configs[i-1]
                            if (config.attachmentType ==1){
                                childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.VISIBLE
                                // Photo rows load the saved attachment's own url into the preview.
                                Glide.with(getContext()).load(bean!!.url).into(childAt.findViewById<ImageView>(R.id.iv_photo))
                                childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.GONE
                                childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.VISIBLE
                            }else{
                                childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.GONE
                                childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.VISIBLE
                                childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.VISIBLE
                                Glide.with(getContext()).load(configs[i-1]!!.url).into(childAt.findViewById<ImageView>(R.id.iv_photo))
                            }

                           configs[i-1].isOk = true
                            break
                        }

                }

                }
        }
        checkBtn()
    }

    /**
     * A null list returns at once. For each path, an empty path or a file over the size limit
     * shows a toast and stops handling the remaining paths. Otherwise it builds a destination
     * name, switches the matching row to its progress bar and starts compression.
     */
    override fun selectVideoOk(nodeType: String,list: List<String>?) {
        list?:return
        for (path in list) {
            if (TextUtils.isEmpty(path)) {
                showToast("无法识别，请重试")
                return
            }
            val mb = FileUtil.getFileSizeMb(path)
            // The limit is compared in megabytes as FileUtil.getFileSizeMb reports them. A value
            // of 500.0 passes, while 500.1 is rejected.
            if (mb.toDouble() > 500) {
                showToast("请选择500Mb以下的视频")
                return
            }

            val dir = Environment.getExternalStorageDirectory()
            // The suffix is the text after the last dot, so "/a/b/clip.mp4" gives "mp4". With no
            // dot, lastIndexOf returns -1 and substring(0) keeps the whole path as the suffix.
            val index = path.lastIndexOf(".")
            val suffix = path.substring(index + 1)
            // The compressed copy goes to the external storage root, named by the current time to
            // the second plus the source suffix. Two picks in the same second with the same suffix
            // map to the same name.
            val fileName = "${dir.absolutePath}${File.separator}${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.$suffix"

            val childCount = ll_file_content!!.childCount
            // The row shows its progress bar and hides the picker before compression starts, so
            // onProgress has a visible bar to update.
            for (i in 1 until childCount) {
                if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                    val childAt = ll_file_content!!.getChildAt(i)
                        childAt.findViewById<NumberProgressBar>(R.id.number_progress_bar).visibility = View.VISIBLE
                        childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.GONE
                    break
                }
            }

            compress(path,nodeType, fileName)
        }
    }

    /**
     * The next button is disabled when compression is requested. It is re-enabled only through
     * checkBtn, which runs on compression failure and after the upload result arrives.
     */
    private fun compress(item: String,nodeType: String, destPath: String) {
        btn_next.isEnabled = false
        VideoCompress.compressVideoMedium(item, destPath, object : VideoCompress.CompressListener {
            override fun onStart() {
                LogUtil.d("开始时间=" + System.currentTimeMillis())
                // canUploadVideo is cleared only here, when the compressor reports its start.
                canUploadVideo = false
            }

            override fun onSuccess() {
                LogUtil.d("结束时间=" + System.currentTimeMillis())
                canUploadVideo = true
                // After onDestroy the upload step is skipped. An empty businessId also returns
                // before uploading.
                if (!isStop) {
                    if (TextUtils.isEmpty(businessId)) {
                        return
                    }
                    // The upload result comes back in attachSaveOk or attachSaveFail with the same
                    // nodeType.
                    presenter!!.uploadFile(this@DDVideoUploadActivity, destPath,nodeType, businessId!!)
                }
            }

            // Puts the row back into its picker state, clears isOk for its config and recomputes
            // the button.
            override fun onFail() {
                showToast("压缩视频出现问题，请重试")

                canUploadVideo = true
                val childCount = ll_file_content!!.childCount
                for (i in 1 until childCount) {
                    if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                        val childAt = ll_file_content!!.getChildAt(i)
                        val config = configs[i-1]
                        if (config!!.attachmentType ==1){
                            childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE
                            childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.VISIBLE
                            childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.GONE
                        }else{
                            childAt.findViewById<NumberProgressBar>(R.id.number_progress_bar).visibility = View.GONE
                            childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.VISIBLE
                            childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.GONE
                            childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE

                        }
                        configs[i - 1].isOk = false
                        checkBtn()
                        break
                    }

            }
            }

            // Kept per listener, so each compression starts counting from 0.
            private var lastPercent = 0f
            override fun onProgress(percent: Float) {
                // Progress is truncated to whole percent, and the bar is updated only when that
                // whole number changes. For example, 12.3 then 12.9 both give 12, so the second
                // call is skipped and 13.0 updates the bar. lastPercent is stored on every call.
                val last = lastPercent.toInt()
                val now = percent.toInt()
                // Exceptions from the row lookup or the bar update are caught and printed, so they
                // do not propagate into the compressor's callback.
                try {
                    ///控制 过于频繁的处理, 节流作战!!!
                    if (now != last) {
                        LogUtil.d("压缩进度$percent")
                        val childCount = ll_file_content!!.childCount
                        for (i in 1 until childCount) {
                            if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                                val numberProgressBar = ll_file_content!!.getChildAt(i).findViewById<NumberProgressBar>(R.id.number_progress_bar)
                                numberProgressBar.setProgress(now)
                                break
                            }
                        }

                    }
                    lastPercent = percent
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * After a successful upload, a photo row shows the local filePath and a video row hides its
     * progress bar and shows the image at the config's url. Either way the delete icon appears,
     * isOk is set and checkBtn runs.
     */
    override fun attachSaveOk(nodeType :String,filePath: String, data: List<AttachBean>) {
        val childCount = ll_file_content!!.childCount
        for (i in 1 until childCount) {
            if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                val childAt = ll_file_content!!.getChildAt(i)
                val config = configs[i-1]
                if (config!!.attachmentType ==1){
                    childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.VISIBLE
                    Glide.with(getContext()).load(filePath).into(childAt.findViewById<ImageView>(R.id.iv_photo))
                    childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.GONE
                    childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.VISIBLE
                }else{
                    childAt.findViewById<NumberProgressBar>(R.id.number_progress_bar).visibility = View.GONE
                    childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.GONE
                    childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.VISIBLE
                    childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.VISIBLE
                    Glide.with(getContext()).load(configs[i-1]!!.url).into(childAt.findViewById<ImageView>(R.id.iv_photo))
                }

                configs[i-1].isOk = true
                break
            }

        }

        checkBtn()
    }

    /**
     * A failed upload puts the row back into its picker state with isOk false, so a required entry
     * blocks the next button again.
     */
    override fun attachSaveFail(nodeType: String) {
        val childCount = ll_file_content!!.childCount
        for (i in 1 until childCount) {
            if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                val childAt = ll_file_content!!.getChildAt(i)
                val config = configs[i-1]
                if (config!!.attachmentType ==1){
                    childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE
                    childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.VISIBLE
                    childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.GONE
                }else{
                    childAt.findViewById<NumberProgressBar>(R.id.number_progress_bar).visibility = View.GONE
                    childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.VISIBLE
                    childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.GONE
                    childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE
                }

                configs[i-1].isOk = false
                checkBtn()
                break
            }

        }
    }

    /**
     * 确认删除附件
     */
    private fun showDeleteDialog(nodeType: String) {
        // Deletion is requested only after Confirm. The presenter reports back through
        // attachDeleteOk or attachDeleteFail.
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("确认删除附件")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(this, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.common_999999))
                .setCommitListener(object :DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, which: Int) {
                        presenter.deleteVideo(this@DDVideoUploadActivity,nodeType, businessId)
                    }
                })
                .show(this)
    }

    /**
     * Returns the row to its picker state and clears isOk. The progress bar is not touched here.
     */
    override fun attachDeleteOk(nodeType: String) {
        val childCount = ll_file_content!!.childCount
        for (i in 1 until childCount) {
            if (nodeType == ll_file_content!!.getChildAt(i).tag.toString()){
                val childAt = ll_file_content!!.getChildAt(i)
                childAt.findViewById<ImageView>(R.id.iv_photo).visibility = View.GONE
                childAt.findViewById<LinearLayout>(R.id.ll_takePhoto).visibility = View.VISIBLE
                childAt.findViewById<ImageView>(R.id.iv_file_delete).visibility = View.GONE
                configs[i-1].isOk = false
                checkBtn()
                break
            }

        }
    }

    /**
     * The rows keep their current state, and checkBtn only recomputes the button from the isOk
     * flags.
     */
    override fun attachDeleteFail() {
        checkBtn()
       //删除附件失败
    }

    /**
     * Overridden so that leaving always needs confirmation. Confirm finishes the activity, which
     * leads to onDestroy setting isStop; Cancel keeps the screen open.
     */
    override fun onBackPressed() {
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("主人，点击返回将终止继续上传资料，您是否确定放弃上传？")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(getContext(), R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(getContext(), R.color.common_999999))
                .setCommitListener(object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        this@DDVideoUploadActivity.finish()
                    }
                })
                .show(this)
    }

    /**
     * Enables the button only when no config has required equal to 1 with isOk false, and an empty
     * configs list enables it. For example, required values 1, 0, 1 with isOk true, false, true
     * give an enabled button.
     */
    private fun checkBtn() {
        var btnEnable = true
        for (item in configs) {
            if (item!!.required == 1 && !item.isOk) {
                btnEnable = false
            }
        }

        btn_next.isEnabled = btnEnable
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_upload
    }

    /**
     * Only sets the flag. A running compression is not cancelled here; just its upload step is
     * skipped in onSuccess.
     */
    override fun onDestroy() {
        super.onDestroy()
        isStop = true
    }
}
