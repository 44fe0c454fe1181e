/*
 * Runs an attachment upload screen for one business id: it asks the presenter for attachment
 * configs and inflates one row per config into ll_file_content. Each row lets the user take a
 * photo or pick a video. Videos are size-checked, compressed to external storage and then
 * uploaded. Presenter callbacks for list, save and delete results switch each row between its
 * empty and filled views and set the matching config's isOk. Child i of ll_file_content is paired
 * with configs[i - 1], and rows are found by their nodeType tag. The canUploadVideo flag blocks
 * new picks while a compression runs, and checkBtn enables the next button once every required
 * config is filled.
 */
package com.renrorex.dingding.ui.activity.videoupload2

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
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

import kotlinx.android.synthetic.main.dd_activity_video_upload2.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as the contract view so the presenter can report results back; almost every callback edits
 * row views directly, so, as Android requires for views, they must run on the main thread.
 */
class DDVideoUploadActivity2 : DDBaseActivity(), DDVideoUploadContract2.DDVideoUploadView2 {
    /**
     * Set only in onDestroy. The compression onSuccess callback reads it so that a compression
     * finishing after the screen is destroyed does not start an upload.
     */
    private var isStop = false;
    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_video_upload2
    }

    /**
     * Built with this activity as its view, so the presenter's results come back through the
     * overridden callbacks below.
     */
    internal var presenter = DDVideoUploadPresenterImpl2(this)
    /**
     * Read from the intent. When it is null or empty, photo selection, uploading the compressed
     * video and listing existing attachments are all skipped.
     */
    internal var businessId: String? = ""
    /**
     * orderId and userOderType are only forwarded to changeOrderStatus when the next button is
     * pressed.
     */
    private var orderId: String? = ""
    private var userOderType: String? = ""

    //是否可以上传视频(正在处理优化视频的时候 要等待  不能上传下一个,下面一堆视频 一个个来)
    internal var canUploadVideo = true
    /**
     * Holds the intent's openCarFlag only when that extra is non-empty; getConfig then uses it
     * only if it parses as an Int.
     */
    private var openCarFlag = ""
    /**
     * 附件配置
     */
    private val configs = ArrayList<DDAttachmentConfigBean>()
    /**
     * Reads the intent extras first, because getConfig and every later presenter call depend on
     * businessId.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        businessId = intent.getStringExtra("businessId")
        orderId = intent.getStringExtra("orderId")
        userOderType=intent.getStringExtra("userOderType")
        if(!TextUtils.isEmpty(intent.getStringExtra("openCarFlag"))){
            openCarFlag=intent.getStringExtra("openCarFlag")
        }
        title = "资料上传"

        // Starts the chain: config result, then row building, then the existing-attachment query.
        getConfig()
    }


    /**
     * Queries configs for the DELIVERY business type of this business id; the result is handled in
     * attachConfigListOk.
     */
    private fun getConfig() {
        val param = DDAttachmentConfigParam()
        // openFlag is set only when openCarFlag holds an integer string; otherwise the param keeps
        // its default.
        openCarFlag.toIntOrNull()?.let { param.openFlag = it }
        param.businessType = "DELIVERY"
        param.bussinessId = businessId
        presenter.attachListConfig(this, param)
    }

    /**
     * A null or empty config list does nothing: no rows are built, no attachment query is sent and
     * the next button keeps its state.
     */
    override fun attachConfigListOk(data: List<DDAttachmentConfigBean>?) {
        if (data != null && data.size > 0) {
            // Configs are appended in the same order that rows are added below. Later callbacks
            // depend on this to pair row child i with configs[i - 1].
            configs.addAll(data)
            val v = LayoutInflater.from(this).inflate(R.layout.layout_file_upload, ll_file_content, false)
            for (bean in data) {
                val fileLayout = LayoutInflater.from(this).inflate(R.layout.layout_file_upload, ll_file_content, false)
                // attachmentType 1 makes a photo row; any other value makes a video row.
                if (bean.attachmentType == 1) {
                    fileLayout.findViewById<ImageView>(R.id.iv_file_type).setImageResource(R.drawable.dd_ic_take_photo)
                    fileLayout.findViewById<View>(R.id.ll_takePhoto).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!canUploadVideo) {
                                showToast("请等待当前视频上传完毕")
                            } else {
                                // Asks for camera and storage permissions. Only when they are
                                // granted and businessId is non-empty does the presenter open
                                // photo selection for this row's nodeType; a denial does nothing.
                                PermissionUtil.requestPermission(this@DDVideoUploadActivity2,
                                        object : PermissionUtil.IPermissionListener {
                                            override fun permissionGranted() {
                                                if (!TextUtils.isEmpty(businessId))
                                                    presenter.selectPic(this@DDVideoUploadActivity2, bean.nodeType, businessId!!)
                                            }

                                            override fun permissionDenied() {

                                            }
                                        }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            }
                        }
                    })
                } else {
                    fileLayout.findViewById<ImageView>(R.id.iv_file_type).setImageResource(R.drawable.dd_ic_take_video)
                    // Video rows go through showWifiDialog, which applies the same canUploadVideo
                    // gate before anything else.
                    fileLayout.findViewById<View>(R.id.ll_takePhoto).setOnClickListener { showWifiDialog(bean.nodeType) }
                }
                val tv_file_name = fileLayout.findViewById<TextView>(R.id.tv_file_name)
                tv_file_name.text = bean.attachmentName
                // Only required == 1 counts as mandatory here and in checkBtn; any other value is
                // shown as optional and never blocks the next button.
                if (bean.required == 1) {
                    val tv_file_isRequired = fileLayout.findViewById<TextView>(R.id.tv_file_isRequired)
                    tv_file_isRequired.text = "(必填)"
                } else {
                    val tv_file_isRequired = fileLayout.findViewById<TextView>(R.id.tv_file_isRequired)
                    tv_file_isRequired.text = "(选填)"
                }
                // The delete icon asks for confirmation on both row types, and attachDeleteOk
                // later resets the row.
                fileLayout.findViewById<View>(R.id.iv_file_delete).setOnClickListener { showDeleteDialog(bean.nodeType) }
                // Every later callback finds a row by comparing this tag's string form with a
                // nodeType and stops at the first match, so if two configs share a nodeType only
                // the earlier row is updated.
                fileLayout.tag = bean.nodeType
                ll_file_content.addView(fileLayout)
            }
            // Requests the already saved attachments for every configured nodeType at once;
            // attachListOk then marks the matching rows as filled.
            if (!TextUtils.isEmpty(businessId)) {
                val param = AttachmentQueryParam()
                param.businessId = businessId
                val nodeTypes = ArrayList<String>()
                for (bean in configs) {
                    nodeTypes.add(bean.nodeType)
                }
                param.nodeTypes = nodeTypes
                presenter.attachList(this, param)
            }
        }
    }

    override fun setEventListener() {
        super.setEventListener()
        // Its enabled state is set by checkBtn and compress; when pressed, it only asks the
        // presenter to change the order status.
        btn_next.setOnClickListener({
            presenter.changeOrderStatus(this,businessId, orderId,userOderType)
        })
        // Sends the title bar's back action through onBackPressed so it shows the same
        // abandon-upload confirmation.
        setLeftClick(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }


    /**
     * 选择视频
     */
    private fun showWifiDialog(nodeType: String) {
        // The same gate as the photo button: while a compression is running, neither kind of pick
        // is offered.
        if (!canUploadVideo) {
            showToast("请等待当前视频上传完毕")
        } else {
            // Network-state permission is needed for the Wi-Fi check; the subscriber receives
            // whether it was granted.
            val rxPermissions = RxPermissions(this)
            rxPermissions
                    .request(Manifest.permission.ACCESS_NETWORK_STATE)
                    .subscribe { aBoolean ->
                        if (aBoolean!!) {
                            // On mobile data the picker opens only after the user confirms;
                            // cancelling the dialog does nothing.
                            if (!DeviceUtil.isWifi(this@DDVideoUploadActivity2)) {
                                IosDialogBuilder()
                                        .setTitle("温馨提醒")
                                        .setMessage("当前不处于wifi环境，是否使用流量上传？")
                                        .setCommit("确认")
                                        .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                                        .setCancel("取消")
                                        .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                                        .setCommitListener { dialog, which -> presenter.selectVideo(this@DDVideoUploadActivity2, nodeType) }
                                        .show(this@DDVideoUploadActivity2)
                            } else {
                                presenter.selectVideo(this@DDVideoUploadActivity2, nodeType)
                            }
                        } else {
                            // Denial only shows the missing-permission dialog, so no video is
                            // picked.
                            ToolUtils.showMissingPermissionDialog(context, "网络")
                        }
                    }
        }
    }

    /**
     * Handles the picked paths in order. The first empty or oversized path returns at once, so
     * later paths are dropped, while earlier ones have already started compressing.
     */
    override fun selectVideoOk(nodeType: String, video: List<String>?) {
        if (video == null) {
            return
        }
        for (s in video) {
            if (TextUtils.isEmpty(s)) {
                showToast("无法识别，请重试")
                return
            }
            // Values above 500 from getFileSizeMb are rejected: 512 stops the batch, while exactly
            // 500 passes.
            val size = FileUtil.getFileSizeMb(s)
            if (size.toDouble() > 500) {
                showToast("请选择500Mb以下的视频")
                return
            }
            // The text after the last dot keeps the source extension: "dir/clip.v2.mp4" gives
            // "mp4". With no dot, lastIndexOf returns -1, so the whole path becomes the suffix.
            val suffix = s.substring(s.lastIndexOf(".") + 1)
            // The output goes to the external storage root and is named by the current second in
            // yyyyMMdd_HHmmss form plus the suffix.
            val destPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(Date()) + "." + suffix
            val child_count = this.ll_file_content.childCount
            // Starts at child 1 because child 0 of ll_file_content is not a config row; see the
            // configs[i - 1] pairing.
            for (i in 1..child_count - 1) {
                if (nodeType.equals(this.ll_file_content.getChildAt(i).tag.toString())) {
                    val itemView = this.ll_file_content.getChildAt(i)
                    //处理进度条 显示和隐藏
                    val numberProgressBar = itemView.findViewById<NumberProgressBar>(R.id.number_progress_bar)
                    // Shows the progress bar and hides the capture controls for this row until a
                    // save, save failure or compression failure restores them.
                    numberProgressBar.visibility = View.VISIBLE
                    //相机 相册 删除按钮 隐藏
                    val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                    ll_takePhoto.visibility = View.GONE
                    break
                }
            }


            // Each accepted path starts its own compression; this loop does not wait on
            // canUploadVideo.
            compress(s, nodeType, destPath)
        }
    }

    /**
     * The next button stays disabled from here until checkBtn runs again in attachSaveOk,
     * attachSaveFail or the onFail below.
     */
    private fun compress(item: String, nodeType: String, destPath: String) {
        btn_next.isEnabled = false

        VideoCompress.compressVideoMedium(item, destPath, object : VideoCompress.CompressListener {

            override fun onStart() {
                LogUtil.d("开始时间=" + System.currentTimeMillis())
                // The gate closes only when compression reports its start, and reopens on success
                // or failure.
                canUploadVideo = false
            }

            override fun onSuccess() {
                LogUtil.d("结束时间=" + System.currentTimeMillis())
                canUploadVideo = true
                // After the screen is destroyed the compressed file is kept but not uploaded, and
                // no row is updated.
                if (isStop)
                    return
                // Without a businessId the upload is skipped, so the row keeps its progress bar
                // and no save callback re-enables the next button.
                if (!TextUtils.isEmpty(businessId)) {
                    presenter.uploadFile(this@DDVideoUploadActivity2, destPath, nodeType, businessId!!)
                }
            }

            // Puts the row back into its empty state, just like attachSaveFail, and recomputes the
            // next button.
            override fun onFail() {
                showToast("压缩视频出现问题，请重试")
                canUploadVideo = true
                val child_count = this@DDVideoUploadActivity2.ll_file_content.childCount
                for (i in 1..child_count - 1) {
                    if (nodeType.equals(this@DDVideoUploadActivity2.ll_file_content.getChildAt(i).tag.toString())) {
                        val itemView = this@DDVideoUploadActivity2.ll_file_content.getChildAt(i)
                        //处理进度条 显示和隐藏
                        val config = configs[i - 1]
                        if (config.attachmentType == 1) {
                            // 缩略图
                            val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                            iv_photo.visibility = View.GONE
                            //相机 相册 删除按钮 显示
                            val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                            ll_takePhoto.visibility = View.VISIBLE
                            //删除按钮隐藏
                            val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                            iv_file_delete.visibility = View.GONE
                        } else {

                            val numberProgressBar = itemView.findViewById<NumberProgressBar>(R.id.number_progress_bar)
                            numberProgressBar.visibility = View.GONE
                            //相机 相册 删除按钮 显示
                            val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                            ll_takePhoto.visibility = View.VISIBLE
                            //删除按钮隐藏
                            val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                            iv_file_delete.visibility = View.GONE

                            // 缩略图
                            val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                            iv_photo.visibility = View.GONE

                        }
                        configs[i - 1].isOk = false
                        checkBtn()
                        break
                    }
                }
            }

            // Belongs to this listener instance, so each compression throttles its own progress
            // updates.
            private var lastPercent = 0f

            override fun onProgress(percent: Float) {
                try {

                    // The UI is updated only when the whole-number part changes: 12.3 followed by
                    // 12.8 is skipped, while 13.1 sets the bar to 13.
                    if (percent.toInt() != lastPercent.toInt()) {
                        LogUtil.d("压缩进度" + percent)
                        val child_count = this@DDVideoUploadActivity2.ll_file_content.childCount
                        for (i in 1..child_count - 1) {
                            if (nodeType.equals(this@DDVideoUploadActivity2.ll_file_content.getChildAt(i).tag.toString())) {
                                val itemView = this@DDVideoUploadActivity2.ll_file_content.getChildAt(i)
                                val numberProgressBar = itemView.findViewById<NumberProgressBar>(R.id.number_progress_bar)
                                //更新压缩进度
                                numberProgressBar.progress = percent.toInt()
                                break
                            }
                        }

                    }
                    // Stored on every call, including skipped ones, so the comparison is always
                    // with the last reported value.
                    lastPercent = percent
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Marks the uploaded row as filled. Photo rows show the local filePath, while video rows load
     * config.url as the thumbnail, not the uploaded file.
     */
    override fun attachSaveOk(nodeType: String, filePath: String, data: List<AttachBean>) {
        val child_count = this.ll_file_content.childCount
        for (i in 1..child_count - 1) {
            if (nodeType.equals(this.ll_file_content.getChildAt(i).tag.toString())) {
                val itemView = this.ll_file_content.getChildAt(i)
                //处理进度条 显示和隐藏
                val config = configs[i - 1]
                if (config.attachmentType == 1) {
                    // 缩略图
                    val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                    iv_photo.visibility = View.VISIBLE
                    Glide.with(context).load(filePath).into(itemView.findViewById<View>(R.id.iv_photo) as ImageView)
                    //相机 相册 删除按钮 隐藏
                    val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                    ll_takePhoto.visibility = View.GONE
                    //删除按钮显示
                    val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                    iv_file_delete.visibility = View.VISIBLE
                } else {

                    //进度条 隐藏
                    val numberProgressBar = itemView.findViewById<NumberProgressBar>(R.id.number_progress_bar)
                    numberProgressBar.visibility = View.GONE
                    //相机 相册 删除按钮 隐藏
                    val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                    ll_takePhoto.visibility = View.GONE
                    //删除按钮显示
                    val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                    iv_file_delete.visibility = View.VISIBLE

                    // 缩略图
                    val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                    iv_photo.visibility = View.VISIBLE
                    Glide.with(context).load(config.url).into(itemView.findViewById<View>(R.id.iv_photo) as ImageView)

                }
                // Set only when a row matched. checkBtn below runs whether or not a row matched,
                // which re-enables the button that compress disabled.
                configs[i - 1].isOk = true
                break
            }
        }
        checkBtn()


    }

    /**
     * Returns the row to its capture state and clears isOk. checkBtn runs only when a row with
     * this nodeType is found.
     */
    override fun attachSaveFail(nodeType: String) {
        val child_count = this.ll_file_content.childCount
        for (i in 1..child_count - 1) {
            if (nodeType.equals(this.ll_file_content.getChildAt(i).tag.toString())) {
                val itemView = this.ll_file_content.getChildAt(i)
                //处理进度条 显示和隐藏
                val config = configs[i - 1]
                if (config.attachmentType == 1) {
                    // 缩略图
                    val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                    iv_photo.visibility = View.GONE
                    //相机 相册 删除按钮 显示
                    val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                    ll_takePhoto.visibility = View.VISIBLE
                    //删除按钮隐藏
                    val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                    iv_file_delete.visibility = View.GONE
                } else {

                    val numberProgressBar = itemView.findViewById<NumberProgressBar>(R.id.number_progress_bar)
                    numberProgressBar.visibility = View.GONE
                    //相机 相册 删除按钮 显示
                    val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                    ll_takePhoto.visibility = View.VISIBLE
                    //删除按钮隐藏
                    val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                    iv_file_delete.visibility = View.GONE

                    // 缩略图
                    val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                    iv_photo.visibility = View.GONE

                }
                configs[i - 1].isOk = false
                checkBtn()
                break
            }
        }

    }

    /**
     * For each saved attachment, the first row with the same nodeType is shown as filled. Photo
     * rows load the attachment's url, video rows load config.url, and the progress bar is left
     * alone.
     */
    override fun attachListOk(data: List<AttachBean>) {
        val child_count = this.ll_file_content.childCount
        if (!data.isEmpty()) {
            for (bean in data) {
                for (i in 1..child_count - 1) {
                    if (bean.nodeType.equals(this.ll_file_content.getChildAt(i).tag.toString())) {
                        val itemView = this.ll_file_content.getChildAt(i)
                        val config = configs[i - 1]
                        if (config.attachmentType == 1) {
                            // 缩略图
                            val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                            iv_photo.visibility = View.VISIBLE
                            Glide.with(context).load(bean.url).into(itemView.findViewById<View>(R.id.iv_photo) as ImageView)
                            //相机 相册 删除按钮 隐藏
                            val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                            ll_takePhoto.visibility = View.GONE
                            //删除按钮显示
                            val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                            iv_file_delete.visibility = View.VISIBLE
                        } else {
                            //相机 相册 删除按钮 隐藏
                            val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                            ll_takePhoto.visibility = View.GONE
                            //删除按钮显示
                            val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                            iv_file_delete.visibility = View.VISIBLE
                            // 缩略图
                            val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                            iv_photo.visibility = View.VISIBLE
                            Glide.with(context).load(config.url).into(itemView.findViewById<View>(R.id.iv_photo) as ImageView)
                        }
                        configs[i - 1].isOk = true
                        break
                    }
                }
            }

        }
        // Runs even for an empty list, so when no config is required the next button becomes
        // enabled right after loading.
        checkBtn()
    }

    /**
     * 删除附件提示框
     *
     * @param nodeType
     */
    private fun showDeleteDialog(nodeType: String) {
        // Deletion happens only after confirmation; the presenter receives this row's nodeType and
        // the businessId, which may be null.
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("确认删除附件")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                .setCommitListener { di, which -> presenter.deleteVideo(this@DDVideoUploadActivity2, nodeType, businessId) }
                .show(this)
    }

    /**
     * Resets the row the same way for both attachment types, hiding the thumbnail and delete icon
     * and showing the capture controls, then clears isOk.
     */
    override fun attachDeleteOk(nodeType: String) {
        val child_count = this.ll_file_content.childCount
        for (i in 1..child_count - 1) {
            if (nodeType.equals(this.ll_file_content.getChildAt(i).tag.toString())) {
                val itemView = this.ll_file_content.getChildAt(i)

                // 缩略图
                val iv_photo = itemView.findViewById<View>(R.id.iv_photo) as ImageView
                iv_photo.visibility = View.GONE
                //相机 相册 删除按钮 显示
                val ll_takePhoto = itemView.findViewById<View>(R.id.ll_takePhoto) as LinearLayout
                ll_takePhoto.visibility = View.VISIBLE
                //删除按钮隐藏
                val iv_file_delete = itemView.findViewById<View>(R.id.iv_file_delete) as ImageView
                iv_file_delete.visibility = View.GONE

                configs[i - 1].isOk = false
                checkBtn()
                break
            }
        }
    }

    /**
     * A failed delete leaves every row as it was; only the button state is recomputed.
     */
    override fun attachDeleteFail() {
        checkBtn()
    }

    /**
     * The button is enabled only when every config with required == 1 has isOk set. For example,
     * [required 1 ok, required 0 not ok] enables it, [required 1 not ok] disables it, and an empty
     * configs list enables it.
     */
    private fun checkBtn() {
        var isAllOk = true
        for (bean in configs) {
            if (bean.required == 1 && !bean.isOk) {
                isAllOk = false
            }
        }
        btn_next.isEnabled = isAllOk
    }

    /**
     * Replaces the default back behaviour without calling super: the screen finishes only when the
     * dialog is confirmed, and cancelling keeps it open.
     */
    override fun onBackPressed() {
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("主人，点击返回将终止继续上传资料，您是否确定放弃上传？")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                .setCommitListener { dialog, which -> this@DDVideoUploadActivity2.finish() }
                .show(this)
    }

    /**
     * Nothing here cancels a running compression; isStop only makes its onSuccess skip the upload.
     */
    override fun onDestroy() {
        super.onDestroy()
        isStop = true
    }
}
