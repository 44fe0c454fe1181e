/*
 * Runs a real-name verification form. initData picks the starting mode from the stored member
 * flags or the launch extras, then asks the presenter for saved real-name data. setEventListener
 * wires the two business checkboxes, the type picker, the four photo slots and the submit button.
 * Photos reach selectOk either from the presenter's picker or from loadUrl re-downloading saved
 * attachments, and they are kept in file1 to file4. On submit the fields are checked in order and
 * copied into a MemberAuthParam. The photos are then uploaded, the returned URLs are tagged by
 * position, and a successful auth ends in authOk.
 */
package com.renrorex.dingding.ui.activity.auth

import android.content.ContentResolver
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDRealInfoBean
import com.telvovan.libcore.model.FileUrlBean
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.view.CircleImageView

import java.io.File

/**
 * 实名认证
 */
class DDAuthActivity : DDBaseActivity(), DDAuthContract.DDAuthView {

    /**
     * Internal so the photo permission listeners can call selectPic on it. It is built with this
     * view and answers through the DDAuthView callbacks fetchRealInfoOk and authOk.
     */
    internal var presenter = DDAuthPresenterImpl(this)

    /**
     * TYPE_2 holds 3, not 2. current_type is sent unchanged as memberAuthType, so these are the
     * values the server receives.
     */
    internal val TYPE_1 = 1 //贴G人员
    internal val TYPE_2 = 3 //催收公司
    /**
     * Chooses which form section is validated and whether three or four photos are needed.
     * initData, the cb_receive listener and UserTypeOptionListener change it, and fillRealData
     * only fills data while it equals TYPE_2.
     */
    internal var current_type = TYPE_1

    /**
     * Photo slots 1 to 4, set only by selectOk. Their order is the upload order, which uploadPic
     * maps to attachment tags by index. file4 is required only for TYPE_2.
     */
    private var file1: File? = null
    private var file2: File? = null
    private var file3: File? = null
    private var file4: File? = null

    /**
     * Picker entries in display order. UserTypeOptionListener compares the chosen entry with the
     * first label to pick the type, so both places must use the same text.
     */
    internal var datas = ArrayList<String>()

    private var findOk: Boolean = false
    private var receiveOk: Boolean = false
    /**
     * Saved real-name data from fetchRealInfoOk. It is null until that callback arrives, and
     * fillRealData does nothing while it is null.
     */
    private var realInfo: DDRealInfoBean? = null
    override fun getContentViewLayoutID(): Int = R.layout.activity_dd_auth

    /**
     * Rebuilt from the photo slots in slot order on each submit that passes validation, then
     * passed to the presenter's upload.
     */
    private var files = ArrayList<File>()
    private var fileUrls =  ArrayList<String>()
    /**
     * Cleared and refilled after each non-empty upload result, then attached to the param as
     * fileUrls.
     */
    private var fileBeans = ArrayList<FileUrlBean>()

    /**
     * The starting mode is decided in priority order. First, seek already approved or a findOk
     * extra locks cb_find and forces receive plus company mode. Next, collect approved or a
     * receiveOk extra forces find plus company mode. Otherwise a type extra preselects one
     * checkbox.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("实名认证")
        datas.add("贴G人员")
        datas.add("催收公司")

        if (DDDataManager.getMember(mActivity).seekAuth == 1 || intent.getBooleanExtra("findOk", false)) {
            findViewById<CheckBox>(R.id.cb_find).isEnabled = false
            findViewById<CheckBox>(R.id.cb_receive).isEnabled = true
            findViewById<CheckBox>(R.id.cb_receive).isChecked = true
            findViewById<LinearLayout>(R.id.ll_gps).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.GONE
            findViewById<TextView>(R.id.tv_userType).text = "催收公司"
            current_type = TYPE_2
            findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_photo1).text = "上传法人身份证人面像"
            findViewById<TextView>(R.id.tv_photo2).text = "上传法人身份证国徽面"
            findViewById<TextView>(R.id.tv_photo3).text = "上传法人手持身份证照片"
        } else {
            // In this case cb_find is checked but disabled, so find mode cannot be turned off and
            // the GPS fields are required on submit. The type label is disabled and fixed to
            // company.
            if (DDDataManager.getMember(mActivity).collectAuth == 1 || intent.getBooleanExtra("receiveOk", false)) {
                findViewById<CheckBox>(R.id.cb_receive).isEnabled = false
                findViewById<CheckBox>(R.id.cb_find).isEnabled = false
                findViewById<CheckBox>(R.id.cb_find).isChecked = true
                findViewById<CheckBox>(R.id.cb_receive).isChecked = false
                findViewById<LinearLayout>(R.id.ll_gps).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_userType).isEnabled = false
                findViewById<LinearLayout>(R.id.ll_gps).visibility = View.VISIBLE
                current_type = TYPE_2
                findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.GONE
                findViewById<TextView>(R.id.tv_userType).text = "催收公司"
                findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_photo1).text = "上传法人身份证人面像"
                findViewById<TextView>(R.id.tv_photo2).text = "上传法人身份证国徽面"
                findViewById<TextView>(R.id.tv_photo3).text = "上传法人手持身份证照片"
                findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.GONE
            } else {
                // The type extra is read only when neither approval case applies. Values other
                // than find or receive, or a missing extra, leave the layout defaults.
                if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
                    if (intent.getStringExtra("type") == "find") {
                        findViewById<LinearLayout>(R.id.ll_gps).visibility = View.VISIBLE
                        findViewById<CheckBox>(R.id.cb_find).isChecked = true
                        findViewById<CheckBox>(R.id.cb_receive).isChecked = false
                        findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.VISIBLE
                    } else if (intent.getStringExtra("type") == "receive") {
                        findViewById<CheckBox>(R.id.cb_receive).isChecked = true
                        findViewById<CheckBox>(R.id.cb_find).isChecked = false
                        findViewById<LinearLayout>(R.id.ll_gps).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_userType).text = "催收公司"
                        current_type = TYPE_2
                        findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_photo1).text = "上传法人身份证人面像"
                        findViewById<TextView>(R.id.tv_photo2).text = "上传法人身份证国徽面"
                        findViewById<TextView>(R.id.tv_photo3).text = "上传法人手持身份证照片"
                    }
                }
            }
        }
        // Requested after the mode is set. fillRealData prefills only when current_type is already
        // TYPE_2, and UserTypeOptionListener calls it again if company is picked later.
        presenter.fetchRealInfo(this@DDAuthActivity)
    }

    override fun setEventListener() {
        super.setEventListener()
        // Only shows or hides the GPS section; current_type is left unchanged.
        findViewById<CheckBox>(R.id.cb_find).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                if (b) {
                    findViewById<LinearLayout>(R.id.ll_gps).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_gps).visibility = View.GONE
                }
            }
        })
        // Checking forces company mode. Unchecking only shows the arrow again and leaves
        // current_type and the company layout as they were, so going back to person mode needs the
        // type picker.
        findViewById<CheckBox>(R.id.cb_receive).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                if (b) {
                    findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_userType).text = "催收公司"
                    current_type = TYPE_2
                    findViewById<LinearLayout>(R.id.ll_company_base).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_person_base).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_photo4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_photo1).text = "上传法人身份证人面像"
                    findViewById<TextView>(R.id.tv_photo2).text = "上传法人身份证国徽面"
                    findViewById<TextView>(R.id.tv_photo3).text = "上传法人手持身份证照片"
                } else {
                    findViewById<ImageView>(R.id.iv_userType_arrow).visibility = View.VISIBLE
                }
            }
        })
        // UserTypeClickListener ignores taps while cb_receive is checked, so company mode stays
        // fixed for receive.
        findViewById<TextView>(R.id.tv_userType).setOnClickListener(UserTypeClickListener(this))
        findViewById<ImageView>(R.id.iv_qs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showToast("为了核实您的身份，请上传一个真实的GPS设备信息供平台审核")
            }
        })
        // Each slot first requests camera and storage permissions. On grant the presenter's picker
        // opens with the slot number, and the picked file returns through selectOk.
        findViewById<CircleImageView>(R.id.iv_photo1).setOnClickListener(Photo1ClickListener(this))
        findViewById<CircleImageView>(R.id.iv_photo2).setOnClickListener(Photo2ClickListener(this))
        findViewById<CircleImageView>(R.id.iv_photo3).setOnClickListener(Photo3ClickListener(this))
        findViewById<CircleImageView>(R.id.iv_photo4).setOnClickListener(Photo4ClickListener(this))
        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // At least one business must be checked; with neither, the submit stops here with
                // a toast.
                if (findViewById<CheckBox>(R.id.cb_find).isChecked) {

                } else {
                    if (!findViewById<CheckBox>(R.id.cb_receive).isChecked) {
                        showToast("请完善认证业务")
                        return
                    }
                }

                val param = MemberAuthParam()

                if (findViewById<CheckBox>(R.id.cb_find).isChecked) {
                    param.seek = 1
                } else {
                    param.seek = 0
                }

                if (findViewById<CheckBox>(R.id.cb_receive).isChecked) {
                    param.collect = 1
                } else {
                    param.collect = 0
                }

                param.memberAuthType = current_type

                // Fields are checked in screen order, and the first empty one stops the submit
                // with its own toast. For example, a company form with an empty contact stops at
                // the contact check. Nothing is uploaded, and the partly filled param is dropped.
                if (current_type == TYPE_1) {
                    if (findViewById<EditText>(R.id.et_userName).text.isEmpty()) {
                        showToast("请完善姓名")
                        return
                    }
                    param.memberName = findViewById<EditText>(R.id.et_userName).text.toString()

                    if (findViewById<EditText>(R.id.et_idcardNo).text.isEmpty()) {
                        showToast("请完善身份证号")
                        return
                    }
                    param.certNo = findViewById<EditText>(R.id.et_idcardNo).text.toString()
                } else {
                    if (findViewById<EditText>(R.id.et_companyName).text.isEmpty()) {
                        showToast("请完善公司名称")
                        return
                    }
                    param.memberName = findViewById<EditText>(R.id.et_companyName).text.toString()

                    if (findViewById<EditText>(R.id.et_companyCode).text.isEmpty()) {
                        showToast("请完善组织机构代码")
                        return
                    }
                    param.certNo = findViewById<EditText>(R.id.et_companyCode).text.toString()

                    if (findViewById<EditText>(R.id.et_companyContact).text.isEmpty()) {
                        showToast("请完善公司联系人")
                        return
                    }
                    param.organizationContact = findViewById<EditText>(R.id.et_companyContact).text.toString()

                    if (findViewById<EditText>(R.id.et_companyOwnerMobile).text.isEmpty()) {
                        showToast("请完善联系人电话")
                        return
                    }
                    param.contactNumber = findViewById<EditText>(R.id.et_companyOwnerMobile).text.toString()
                }

                // The GPS platform, account and password are required only in find mode. The
                // agency field is optional and is set only when it is non-empty.
                if (findViewById<CheckBox>(R.id.cb_find).isChecked) {
                    if (findViewById<EditText>(R.id.et_gpsName).text.isEmpty()) {
                        showToast("请完善gps平台名称")
                        return
                    }
                    param.gpsPlatform = findViewById<EditText>(R.id.et_gpsName).text.toString()

                    if (findViewById<EditText>(R.id.et_gpsAccount).text.isEmpty()) {
                        showToast("请完善gps账号")
                        return
                    }
                    param.gpsAccount = findViewById<EditText>(R.id.et_gpsAccount).text.toString()

                    if (findViewById<EditText>(R.id.et_gpsPw).text.isEmpty()) {
                        showToast("请完善gps密码")
                        return
                    }
                    param.gpsPassword = findViewById<EditText>(R.id.et_gpsPw).text.toString()

                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_agency).text)) {
                        param.partnersHistory = findViewById<EditText>(R.id.et_agency).text.toString()
                    }
                }
                // The remark is optional in both modes and is left unset when empty.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_remark).text)) {
                    param.remark = findViewById<EditText>(R.id.et_remark).text.toString()
                }

                // Photo checks run last, after all the text checks. TYPE_1 sends three files and
                // TYPE_2 sends four, always in slot order, so a file4 left over from company mode
                // is not sent for a person.
                if (current_type == TYPE_1) {
                    if (file1 == null || file2 == null || file3 == null) {
                        showToast("请完善照片资料")
                        return
                    }
                    files.clear()
                    files.add(file1!!)
                    files.add(file2!!)
                    files.add(file3!!)
                    uploadPic(param)
                } else {
                    if (file1 == null || file2 == null || file3 == null || file4 == null) {
                        showToast("请完善照片资料")
                        return
                    }
                    files.clear()
                    files.add(file1!!)
                    files.add(file2!!)
                    files.add(file3!!)
                    files.add(file4!!)
                    uploadPic(param)
                }
            }
        })
    }

    /**
     * Stores the file in slot 1 to 4, hides that slot's placeholder and shows the image. Any other
     * type value is ignored. Both the presenter's picker and loadUrl deliver here, so either one
     * makes the slot count as filled on submit.
     */
    override fun selectOk(type: Int, file: File) {
        if (type == 1) {
            file1 = file
            findViewById<LinearLayout>(R.id.ll_takePhoto1).visibility = View.GONE
            Glide.with(context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo1))
        } else if (type == 2) {
            file2 = file
            findViewById<LinearLayout>(R.id.ll_takePhoto2).visibility = View.GONE
            Glide.with(context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo2))
        } else if (type == 3) {
            file3 = file
            findViewById<LinearLayout>(R.id.ll_takePhoto3).visibility = View.GONE
            Glide.with(context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo3))
        } else if (type == 4) {
            file4 = file
            findViewById<LinearLayout>(R.id.ll_takePhoto4).visibility = View.GONE
            Glide.with(context).load(file).into(findViewById<CircleImageView>(R.id.iv_photo4))
        }
    }

    /**
     * Shows a remote image in a slot without storing a File. A slot filled only this way still
     * counts as empty on submit.
     */
    fun fillPicture(type: Int, url: String) {
        if (type == 1) {
            findViewById<LinearLayout>(R.id.ll_takePhoto1).visibility = View.GONE
            Glide.with(context).load(url).into(findViewById<CircleImageView>(R.id.iv_photo1))
        } else if (type == 2) {
            findViewById<LinearLayout>(R.id.ll_takePhoto2).visibility = View.GONE
            Glide.with(context).load(url).into(findViewById<CircleImageView>(R.id.iv_photo2))
        } else if (type == 3) {
            findViewById<LinearLayout>(R.id.ll_takePhoto3).visibility = View.GONE
            Glide.with(context).load(url).into(findViewById<CircleImageView>(R.id.iv_photo3))
        } else if (type == 4) {
            findViewById<LinearLayout>(R.id.ll_takePhoto4).visibility = View.GONE
            Glide.with(context).load(url).into(findViewById<CircleImageView>(R.id.iv_photo4))
        }
    }

    /**
     * Fetches the image through Glide on a background thread with a blocking get at 450 by 189.
     * The result then goes to selectOk on the main thread, so a saved photo counts as filled. Any
     * exception gives null and leaves the slot untouched.
     */
    fun loadUrl(type: Int,url: String) {
        val contentResolver = baseContext.contentResolver
        // download the image in the background, then hand it to selectOk
        object : AsyncTask<ContentResolver, Void, File>() {
            override fun onPostExecute(result: File?) {
                super.onPostExecute(result)
                if (result != null) selectOk(type,result)
            }
            override fun doInBackground(vararg p0: ContentResolver): File? {
                return try {
                    Glide.with(this@DDAuthActivity.context).load(url).downloadOnly(450,189).get()
                } catch (e: Exception) {
                    null
                }
            }
        }.execute(contentResolver)
    }

    /**
     * Shows the loading state and uploads files through the presenter. On success each URL is
     * tagged by its index: 0 to 3 map to the four node types that fillRealData reads back, so the
     * file order must match the slot order. A company gives four beans; a person gives three, with
     * no BUSINESS_LICENSE.
     */
    private fun uploadPic(memberAuthParam: MemberAuthParam) {
        showLoading()
        presenter.upload(mActivity, files, object : UploadImgsHelper.UploadCallback {
            override fun onSuccess(urls: List<String>?) {
                hideLoading()
                // Auth is still submitted when no URLs come back. In that case fileBeans is not
                // rebuilt here and keeps its earlier contents.
                if(urls!=null && urls.size>0){
                    fileUrls.clear()
                    fileBeans.clear()
                    for(i in 0 until urls.size){
                        fileUrls.add(urls[i])
                        if(i==0){
                            fileBeans.add(FileUrlBean(urls[i],"IDCARD_POSITIVE"))
                        }else if(i==1){
                            fileBeans.add(FileUrlBean(urls[i],"IDCARD_OBVERSE"))
                        }else if(i==2){
                            fileBeans.add(FileUrlBean(urls[i],"IDCARD_HANDLE"))
                        }else if(i==3){
                            fileBeans.add(FileUrlBean(urls[i],"BUSINESS_LICENSE"))
                        }
                    }
                }
                memberAuthParam.fileUrls = fileBeans
                presenter.auth(mActivity,memberAuthParam)
            }

            // Nothing is submitted and the photo slots are kept, so the user can tap submit again
            // to retry.
            override fun onFailed(msg: String?) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    /**
     * Finishing the activity removes the form, so back from the result screen does not return to
     * it.
     */
    override fun authOk() {
        startActivity(Intent(mActivity, DDAuthResultActivity::class.java))
        finish()
    }

    override fun fetchRealInfoOk(realInfo: DDRealInfoBean) {
        this.realInfo = realInfo
        fillRealData()
    }

    /**
     * Prefills the company fields and reloads saved photos only when the saved certType is 1 and
     * the form is in TYPE_2. Person data is never prefilled.
     */
    fun fillRealData() {
        if (realInfo != null) {
            if (realInfo!!.certType == 1 && current_type == TYPE_2) {
                findViewById<EditText>(R.id.et_companyName).setText(realInfo!!.memberName)
                findViewById<EditText>(R.id.et_companyCode).setText(realInfo!!.certNo)
                findViewById<EditText>(R.id.et_companyContact).setText(realInfo!!.organizationContact)
                findViewById<EditText>(R.id.et_companyOwnerMobile).setText(realInfo!!.contactNumber)

                // Each attachment with a known node type reloads into its slot through loadUrl.
                // For example, BUSINESS_LICENSE goes to slot 4. Unknown node types are skipped.
                for(i in 0 until realInfo!!.attachmentVOS.size){
                    var bean = realInfo!!.attachmentVOS[i]
                    if(bean.nodeType == "IDCARD_POSITIVE") {
                        loadUrl(1,bean.url)
                    }else if(bean.nodeType == "IDCARD_OBVERSE"){
                        loadUrl(2,bean.url)
                    }else if(bean.nodeType == "IDCARD_HANDLE"){
                        loadUrl(3,bean.url)
                    }else if(bean.nodeType == "BUSINESS_LICENSE"){
                        loadUrl(4,bean.url)
                    }
                }
            }
        }
    }
}
