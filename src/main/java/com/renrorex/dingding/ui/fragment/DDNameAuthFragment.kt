/*
 * Collects the information for real-name authentication: a user type, a name, an ID number, an
 * organization name and code for organization users, and three or five photos. Every text edit,
 * photo pick and photo delete calls updateNextButtonState, which enables or disables the next
 * button and posts a DDAuthStatusEvent. Pressing next checks the ID number, gathers the photos in
 * a fixed slot order and uploads them. uploadImages tags each returned URL by its position and
 * then calls submitAuthInfo, which sends a MemberAuthParam to the server. When the server returns
 * true, the local photo copies are deleted and an update event and status 3 are posted.
 */
package com.renrorex.dingding.ui.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.DDAuthStatusEvent
import com.renrorex.dingding.model.event.DDUpdateInfoEvent
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.utils.extend.FileUtil
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.FileUrlBean
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.net.internal.SchedulerTransformer
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.BitmapUtil
import com.telvovan.libcore.util.RxUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.dd_fragment_name_auth.*

import org.greenrobot.eventbus.EventBus

import rx.Observer

/**
 * Holds all form state in its own fields; the presenter is used only to register the auth
 * subscription and to supply a view for the scheduler helper.
 */
class DDNameAuthFragment : AppBaseFragment<BasePresenter<IBaseView>>() {

    /**
     * The index into this array becomes userType: index 0 hides the organization fields and the
     * last two photo slots, and index 1 shows them.
     */
    private val userTypes = arrayOf("个人用户", "机构用户")
    /**
     * -1 means no type is chosen, and updateNextButtonState keeps the button disabled while it is
     * negative; initViews sets it to 1 before any check runs.
     */
    private var userType = -1
    /**
     * Each photo field points at a re-encoded copy in the external cache, or is null while its
     * slot is empty. photo4 and photo5 are only required and sent when userType is above 0.
     */
    private var photo1: File? = null
    private var photo2: File? = null
    private var photo3: File? = null
    private var photo4: File? = null
    private var photo5: File? = null
    /**
     * Rebuilt on every click of next, so its order (slot 1, 2, 3, then 4, 5) fixes the index each
     * URL gets in uploadImages.
     */
    private val selectedFiles = ArrayList<File>()
    /**
     * Receives the uploaded URLs in the order the upload helper returns them.
     */
    private val uploadedUrls = ArrayList<String>()
    /**
     * Pairs each uploaded URL with a document type string; passed to MemberAuthParam in
     * submitAuthInfo.
     */
    private val fileUrls = ArrayList<FileUrlBean>()


    override fun createPresenter(): BasePresenter<IBaseView> = BasePresenter()

    override fun getContentViewLayoutID() = R.layout.dd_fragment_name_auth

    /**
     * Sets the default type, then wires every input to updateNextButtonState, every photo slot to
     * a permission request and picker, and the next button to validation and upload.
     */
    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Starts as an organization user, so all organization rows and all five photo slots are
        // visible at first.
        tv_userType.text = "机构用户"
        userType = 1
        ll_userType.setOnClickListener {
            // The dialog item index is stored directly as userType, so the order of userTypes must
            // match the type checks used elsewhere.
            AlertDialog.Builder(context).setItems(userTypes) { dialog, which ->
                tv_userType.text = userTypes[which]
                userType = which
                // Choosing the personal type only hides photo4 and photo5; any file already picked
                // stays set but is ignored because the later checks require userType above 0.
                if (userType == 0){
                    ll_companyName.visibility = View.GONE
                    ll_companyCode.visibility = View.GONE
                    view_companyName.visibility = View.GONE
                    view_companyCode.visibility = View.GONE
                    rl_photo4.visibility = View.GONE
                    ll_last_photo.visibility = View.GONE
                }else {
                    ll_companyName.visibility = View.VISIBLE
                    ll_companyCode.visibility = View.VISIBLE
                    view_companyName.visibility = View.VISIBLE
                    view_companyCode.visibility = View.VISIBLE
                    rl_photo4.visibility = View.VISIBLE
                    ll_last_photo.visibility = View.VISIBLE
                }
                // Called after the change because the set of required fields depends on the type.
                updateNextButtonState()
                dialog.dismiss()
            }.show()
        }
        // Only afterTextChanged does any work, re-evaluating the button once each edit has been
        // applied.
        et_userName.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_idcardNo.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The company fields are watched even while hidden; their content only affects the button
        // when userType is 1.
        et_companyName.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_companyCode.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Asks for camera and storage permissions together. A true result opens the picker for
        // slot 1; a false result shows a camera permission tip, and onError does nothing.
        rl_photo1.setOnClickListener {
            RxPermissions(activity).request("android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(object : Observer<Boolean>{
                        override fun onCompleted() {
                        }
                        override fun onNext(t: Boolean?) {
                            onPermission(t)
                        }
                        override fun onError(e: Throwable) {
                        }

                        fun onPermission(t: Boolean?) {
                            if (t!!) {
                                pickPhoto(1)
                            } else {
                                ToolUtils.showPermissionTip(activity, "相机")
                            }
                        }
                    })
        }
        // Clears the preview, deletes the cached copy and nulls photo1, so the next button is
        // disabled again until the slot is refilled.
        iv_delete1.setOnClickListener {
            iv_photo1.setImageBitmap(null)
            iv_delete1.visibility = View.GONE
            ll_takePhoto1.visibility = View.VISIBLE
            FileUtil.deleteFile(photo1)
            photo1 = null
            updateNextButtonState()
        }
        // Same flow as slot 1, for slot 2.
        rl_photo2.setOnClickListener {
            RxPermissions(activity).request("android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(object : Observer<Boolean>{
                        override fun onCompleted() {
                        }
                        override fun onNext(t: Boolean?) {
                            onPermission(t)
                        }
                        override fun onError(e: Throwable) {
                        }

                        fun onPermission(t: Boolean?) {
                            if (t!!) {
                                pickPhoto(2)
                            } else {
                                ToolUtils.showPermissionTip(activity, "相机")
                            }
                        }
                    })
        }
        // Unlike slot 1, the file is deleted before the views are reset, but the resulting state
        // is the same.
        iv_delete2.setOnClickListener {
            iv_photo2.setImageBitmap(null)
            FileUtil.deleteFile(photo2)
            iv_delete2.visibility = View.GONE
            ll_takePhoto2.visibility = View.VISIBLE
            photo2 = null
            updateNextButtonState()
        }
        // Same flow as slot 1, for slot 3.
        rl_photo3.setOnClickListener {
            RxPermissions(activity).request("android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(object : Observer<Boolean>{
                        override fun onCompleted() {
                        }
                        override fun onNext(t: Boolean?) {
                            onPermission(t)
                        }
                        override fun onError(e: Throwable) {
                        }

                        fun onPermission(t: Boolean?) {
                            if (t!!) {
                                pickPhoto(3)
                            } else {
                                ToolUtils.showPermissionTip(activity, "相机")
                            }
                        }
                    })
        }
        iv_delete3.setOnClickListener {
            iv_photo3.setImageBitmap(null)
            FileUtil.deleteFile(photo3)
            ll_takePhoto3.visibility = View.VISIBLE
            iv_delete3.visibility = View.GONE
            photo3 = null
            updateNextButtonState()
        }
        // Same flow as slot 1, for slot 4, which is visible only for organization users.
        rl_photo4.setOnClickListener {
            RxPermissions(activity).request("android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(object : Observer<Boolean>{
                        override fun onCompleted() {
                        }
                        override fun onNext(t: Boolean?) {
                            onPermission(t)
                        }
                        override fun onError(e: Throwable) {
                        }

                        fun onPermission(t: Boolean?) {
                            if (t!!) {
                                pickPhoto(4)
                            } else {
                                ToolUtils.showPermissionTip(activity, "相机")
                            }
                        }
                    })
        }
        iv_delete4.setOnClickListener {
            iv_photo4.setImageBitmap(null)
            FileUtil.deleteFile(photo4)
            ll_takePhoto4.visibility = View.VISIBLE
            iv_delete4.visibility = View.GONE
            photo4 = null
            updateNextButtonState()
        }
        // Same flow as slot 1, for slot 5.
        rl_photo5.setOnClickListener {
            RxPermissions(activity).request("android.permission.CAMERA",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe(object : Observer<Boolean>{
                        override fun onCompleted() {
                        }
                        override fun onNext(t: Boolean?) {
                            onPermission(t)
                        }
                        override fun onError(e: Throwable) {
                        }

                        fun onPermission(t: Boolean?) {
                            if (t!!) {
                                pickPhoto(5)
                            } else {
                                ToolUtils.showPermissionTip(activity, "相机")
                            }
                        }
                    })
        }
        iv_delete5.setOnClickListener {
            iv_photo5.setImageBitmap(null)
            FileUtil.deleteFile(photo5)
            ll_takePhoto5.visibility = View.VISIBLE
            iv_delete5.visibility = View.GONE
            photo5 = null
            updateNextButtonState()
        }

        // The ID number pattern is checked first; if it fails, only a toast is shown and nothing
        // is uploaded.
        btn_next.setOnClickListener {
            if (RegexUtil.isIDCard(et_idcardNo.text.toString())){
                selectedFiles.clear()
                // Empty slots are skipped, but the button can only be enabled when all required
                // slots are filled. A personal user therefore always sends 3 files here and an
                // organization user sends 5.
                photo1?.let { selectedFiles.add(it) }
                photo2?.let { selectedFiles.add(it) }
                photo3?.let { selectedFiles.add(it) }
                if (userType > 0){
                    photo4?.let { selectedFiles.add(it) }
                    photo5?.let { selectedFiles.add(it) }
                }
                uploadImages()
            }else{
                showToast("请输入正确证件号")
            }
        }

        // Colors the text from the start of the bracketed agreement title to the end of the
        // string; SPAN_EXCLUSIVE_INCLUSIVE means text appended at the end would also take the
        // color.
        val spannable = SpannableString("点击“确认提交”即表示认可《示例平台用户认证协议》")
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.common_333333)), "点击“确认提交”即表示认可《示例平台用户认证协议》".indexOf("《示例平台用户认证协议》"), "点击“确认提交”即表示认可《示例平台用户认证协议》".length
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_pact.text = spannable
        // Opens the agreement page through the UI router, passing the agreement URL under the
        // "url" key.
        tv_pact.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", HtmlUrl.AGREEMENT)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
    }

    /**
     * Opens the Matisse picker limited to one image, with camera capture through a FileProvider
     * authority. The chosen paths are mapped to Files, and type decides which photo slot
     * onSelected fills.
     */
    private fun pickPhoto(type :Int) {
        Matisse(activity)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.renrorex.dingding.provider"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forRequest()
                .map {
                    // A null or empty selection maps to null, and onNext then skips it, so
                    // cancelling the picker changes nothing.
                    if (it != null && !it.isEmpty()) {
                        val files = ArrayList<File>()
                        it.forEach {file->
                            files.add(File(file))
                        }
                        return@map files
                    }else {
                        return@map null
                    }
                }
                .compose(SchedulerTransformer())
                .subscribe(object : Observer<List<File>?>{
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: List<File>?) {
                        if (t != null) onSelected(t)
                    }

                    // Shows the chosen image with Glide, then decodes it and saves a new JPEG copy
                    // in the external cache, so the picked file itself is not the one uploaded or
                    // deleted later.
                    fun onSelected(it: List<File>) {
                        if (!it.isEmpty()) {
                            if (type == 1){
                                Glide.with(context).load(it[0]).into(iv_photo1)
                                // Names the copy by the current time in milliseconds, for example
                                // 1700000000000.jpg, so each pick creates a new file.
                                photo1 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
                                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(it[0].path), photo1)
                                iv_delete1.visibility = View.VISIBLE
                                ll_takePhoto1.visibility = View.GONE
                            }else  if (type == 2){
                                Glide.with(context).load(it[0]).into(iv_photo2)
                                photo2 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
                                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(it[0].path), photo2)
                                iv_delete2.visibility = View.VISIBLE
                                ll_takePhoto2.visibility = View.GONE
                            }
                            else  if (type == 3){
                                Glide.with(context).load(it[0]).into(iv_photo3)
                                photo3 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
                                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(it[0].path), photo3)
                                iv_delete3.visibility = View.VISIBLE
                                ll_takePhoto3.visibility = View.GONE
                            }
                            else  if (type == 4){
                                Glide.with(context).load(it[0]).into(iv_photo4)
                                photo4 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
                                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(it[0].path), photo4)
                                iv_delete4.visibility = View.VISIBLE
                                ll_takePhoto4.visibility = View.GONE
                            }
                            else  if (type == 5){
                                Glide.with(context).load(it[0]).into(iv_photo5)
                                photo5 = File(context.externalCacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
                                BitmapUtil.saveBitmap(BitmapFactory.decodeFile(it[0].path), photo5)
                                iv_delete5.visibility = View.VISIBLE
                                ll_takePhoto5.visibility = View.GONE
                            }
                            // Runs only after a non-empty selection, so the slot is already filled
                            // when the button state is re-checked.
                            updateNextButtonState()
                        }
                    }
                })
    }

    /**
     * Checks the requirements in order and stops at the first one that fails. A failure disables
     * the button and posts status 1, but only when the button was enabled before, so repeated
     * failures post nothing. When every check passes it enables the button and posts status 2.
     */
    private fun updateNextButtonState() {
        // Example: an organization user with everything filled except photo5 passes these first
        // six checks, then fails at photo5 below.
        if (userType < 0) {
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }else if (TextUtils.isEmpty(et_userName.text.toString())){
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }else if (TextUtils.isEmpty(et_idcardNo.text.toString())){
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }else if (photo1 == null){
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }else if (photo2 == null){
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }else if (photo3 == null){
            if (btn_next.isEnabled) {
                EventBus.getDefault().post(DDAuthStatusEvent(1))
            }
            btn_next.isEnabled = false
            return
        }
        // Only the organization type needs the company name, company code and photos 4 and 5; a
        // personal user skips straight to enabling.
        if (userType == 1){
            if (TextUtils.isEmpty(et_companyName.text.toString())){
                if (btn_next.isEnabled) {
                    EventBus.getDefault().post(DDAuthStatusEvent(1))
                }
                btn_next.isEnabled = false
                return
            }else if (TextUtils.isEmpty(et_companyCode.text.toString())){
                if (btn_next.isEnabled) {
                    EventBus.getDefault().post(DDAuthStatusEvent(1))
                }
                btn_next.isEnabled = false
                return
            }else if (photo4 == null){
                if (btn_next.isEnabled) {
                    EventBus.getDefault().post(DDAuthStatusEvent(1))
                }
                btn_next.isEnabled = false
                return
            }else if (photo5 == null){
                if (btn_next.isEnabled) {
                    EventBus.getDefault().post(DDAuthStatusEvent(1))
                }
                btn_next.isEnabled = false
                return
            }
        }
        // Status 2 is posted on every passing call, even if the button was already enabled.
        btn_next.isEnabled = true
        EventBus.getDefault().post(DDAuthStatusEvent(2))
    }

    /**
     * Uploads selectedFiles with the shared Retrofit client. On success the URLs are tagged by
     * position and the auth request follows; on failure only the message is shown.
     */
    private fun uploadImages() {
        val uploadHelper = UploadImgsHelper()
        uploadHelper.upload(selectedFiles, ClientManager.getClient().retrofit, object : UploadImgsHelper.UploadCallback{
            override fun onSuccess(urls: List<String>?) {
                // If urls is null or empty, neither list is cleared or rebuilt, and submitAuthInfo
                // still runs with whatever fileUrls already held.
                if (urls != null && urls.size > 0) {
                    uploadedUrls.clear()
                    fileUrls.clear()
                    // the upload order decides the type of each file
                    for (i in 0 until urls.size) {
                        uploadedUrls.add(urls[i])
                        // Example: a personal user uploads 3 files, which become IDCARD_POSITIVE,
                        // IDCARD_OBVERSE and IDCARD_HANDLE. An organization user's fourth and
                        // fifth URLs become LABOR_CONTRACT and BUSINESS_LICENSE, and any URL past
                        // index 4 gets no tag.
                        if (i == 0){
                            fileUrls.add(FileUrlBean(urls[i], "IDCARD_POSITIVE"))
                        }else if (i == 1){
                            fileUrls.add(FileUrlBean(urls[i], "IDCARD_OBVERSE"))
                        }else if (i == 2){
                            fileUrls.add(FileUrlBean(urls[i], "IDCARD_HANDLE"))
                        }else if (i == 3){
                            fileUrls.add(FileUrlBean(urls[i], "LABOR_CONTRACT"))
                        }else if (i == 4){
                            fileUrls.add(FileUrlBean(urls[i], "BUSINESS_LICENSE"))
                        }
                    }
                }
                // The auth request is sent only from the upload success path, never after
                // onFailed.
                submitAuthInfo()
            }
            override fun onFailed(msg: String?) {
                showToast(msg)
            }
        }, false)
    }

    /**
     * Builds the request from the current field values and the tagged fileUrls, shows a loading
     * dialog and registers the call with the presenter.
     */
    private fun submitAuthInfo() {
        val param = MemberAuthParam()
        // Upper-cases a trailing check letter, so an input ending in "123x" is sent ending in
        // "123X".
        param.setCertNo(et_idcardNo.text.toString().replace("x", "X"))
        param.setCertType(0)
        param.setMemberName(et_userName.text.toString())
        // The organization name and code are sent only for userType above 0, matching the fields
        // that updateNextButtonState required.
        if (userType > 0){
            param.setOrgName(et_companyName.text.toString())
            param.setOrgNo(et_companyCode.text.toString())
        }
        param.setFileUrls(fileUrls)
        // The dialog is hidden in both onAuthResult and onFail, so every server answer closes it.
        showLoadingDialog("认证中..")
        (getPresenter() as BasePresenter<*>).addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .auth(param)
                .compose(RxUtils.rxSchedulerHelper((getPresenter() as BasePresenter<*>).getView()))
                .subscribe(object : BaseObjectObserver<Boolean>(){
                    override fun onSuccess(response: Boolean?) {
                        onAuthResult(response)
                    }

                    // Only a true result deletes the cached photo copies and posts the update
                    // event and status 3. A false or null result just hides the dialog and leaves
                    // the form as it is.
                    fun onAuthResult(it: Boolean?) {
                        hideLoadingDialog()
                        if (it != null && it) {
                            // These are the same files the photo fields point to, so the fields
                            // still reference files that no longer exist after this loop.
                            selectedFiles.forEach {file->
                                FileUtil.deleteFile(file)
                            }
                            EventBus.getDefault().post(DDUpdateInfoEvent())
                            EventBus.getDefault().post(DDAuthStatusEvent(3))
                        }
                    }

                    // A server or network failure shows the returned message; the photos and
                    // fields stay so the user can submit again.
                    override fun onFail(code: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }
                }))
    }

    /**
     * Adds nothing beyond the base class behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
