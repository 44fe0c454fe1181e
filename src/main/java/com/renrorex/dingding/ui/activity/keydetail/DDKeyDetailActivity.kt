/*
 * Shows one key application and lets the user return the key either by courier or by handing it to
 * a garage keeper with photo proof. initData reads the application id from the intent and asks the
 * presenter for the order detail and the return address. The presenter answers through the view
 * callbacks, which store the results and fill the screen or the address dialog. Button clicks open
 * one of three dialogs, and each dialog's submit routes to submit or submit2, which validate input
 * and build a KeyOrderReturnParam. The keeper path first uploads the photos collected by
 * selectPicOk, then calls returnKey, and returnKeyOk reloads the detail and closes both dialogs.
 */
package com.renrorex.dingding.ui.activity.keydetail

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.telvovan.commonlib.utils.extend.TimeUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.KeyAddressBean
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderReturnParam
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.PermissionUtil
import kotlinx.android.synthetic.main.dd_activity_key_detail.*

import java.io.File

class DDKeyDetailActivity : DDBaseActivity(), DDKeyOrderDetailContract.DDKeyOrderDetailView {

    /**
     * Set by getAddressOk; showAddressDialog refuses to open while this is still null.
     */
    private var keyAddressBean: KeyAddressBean? = null
    /**
     * Stays 0 when the intent carries no "keyApplyId" extra, and then getOrderDetail sends no
     * request.
     */
    private var keyApplyId = 0
    /**
     * Set by getDetailOk; fillData, submit and submit2 read it with !!.
     */
    private var bean: KeyOrderListBean.Bean? = null
    private var presenter = DDKeyOrderDetailPresenterImpl(this)
    /**
     * Photos chosen through selectPicOk accumulate here; submit2 requires at least one before
     * building the return request.
     */
    private val fileList = ArrayList<File>()

    /**
     * Built on first access and then reused, so every later show() opens the same dialog instance.
     */
    private val submitDeliverDialog: SubmitDeliverDialog by lazy { SubmitDeliverDialog(this) }

    private val uploadKuguanDialog: UploadCarDialog by lazy { UploadCarDialog(this) }

    private val getAddressDialog: CopyAddressDialog by lazy { CopyAddressDialog(this) }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_key_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Falls back to 0 if the extra is absent.
        keyApplyId = intent.getIntExtra("keyApplyId", 0)

        getOrderDetail()
        getKeyAddress()
    }

    fun fillData() {
        title = bean?.plateNumber
        tv_status.text = bean?.statusDesc

        tv_apply_people.text = bean?.recipient
        tv_date.text = TimeUtil.formatTime2(bean!!.applyTime)

        tv_reason.text = bean?.applyReason

        tv_receiver.text = bean?.recipient
        tv_phone.text = bean?.recipientMobile
        tv_address.text = bean?.recipientAddress

        tv_deliver_company.text = bean?.sendLogistics
        tv_deliver_number.text = bean?.sendLogisticsNo

        tv_deliver_company2.text = bean?.returnLogistics
        tv_deliver_number2.text = bean?.returnLogisticsNo

        tv_kuguan_people.text = bean?.keeperName
        tv_kuguan_name.text = bean?.garageName
        tv_kuguan_phone.text = bean?.keeperMobile

        // The proof image is loaded only when the detail carries a URL.
        if (bean?.certificatesUrl != null) {
            Glide.with(this)
                .load(bean!!.certificatesUrl)
                .into(iv_kuguan_pic)
        }

        // Any status other than 4 to 7 leaves the section visibilities as the layout defines them.
        if (bean?.status == 4) {
            ll_deliver_view.visibility = View.GONE
            ll_upload_view.visibility = View.VISIBLE
        } else if (bean?.status == 5) { // 申请中,展示退还方式
            // returnType is compared as the string "2" here, while submit sends the int 2 and
            // submit2 sends the int 1.
            if (bean!!.returnType == "2") { // 退还钥匙、寄送
                ll_deliver_view.visibility = View.VISIBLE
            } else { // 退还钥匙、库管
                ll_kuguan_view.visibility = View.VISIBLE
            }
            ll_upload_view.visibility = View.GONE
            // Only in this branch is the reason row relabelled; status 7 keeps the layout's own
            // label.
            if (bean?.cancelReason != null) {
                ll_refuse_reason.visibility = View.VISIBLE
                tv_refuse_reason_note.text = "退回原因"
                tv_refuse_reason.text = bean?.cancelReason
            }
        } else if (bean?.status == 6) { // 申请成功
            if (bean!!.returnType == "2") { // 退还钥匙、寄送
                ll_deliver_view.visibility = View.VISIBLE
            } else { // 退还钥匙、库管
                ll_kuguan_view.visibility = View.VISIBLE
            }
            ll_upload_view.visibility = View.GONE
        } else if (bean?.status == 7) { // 申请失败
            ll_refuse_reason.visibility = View.VISIBLE
            tv_refuse_reason.text = bean?.cancelReason
            // Only the failed status recolours the status text.
            tv_status.setTextColor(Color.parseColor("#F34E3B"))
        }
    }

    override fun setEventListener() {
        super.setEventListener()
        // The edit and submit buttons both open the same courier dialog.
        btn_edit_deliver.setOnClickListener {
            showSubmitDeliverdialog()
        }
        btn_submit_deliver.setOnClickListener {
            showSubmitDeliverdialog()
        }
        btn_upload_car.setOnClickListener {
            showKuguanDialog()
        }
        tv_get_address.setOnClickListener {
            showAddressDialog()
        }
    }

    fun getOrderDetail() {
        if (keyApplyId > 0) presenter.getOrderDetailList(this, keyApplyId)
    }

    fun getKeyAddress() {
        presenter.getAddress(this)
    }

    /**
     * 获取钥匙申请详情成功
     */
    override fun getDetailOk(data: KeyOrderListBean.Bean?) {
        // fillData then redraws every field and section from the new bean.
        bean = data
        fillData()
    }

    override fun getDetailFail(code: Int) {
    }

    /**
     * Reloading the detail lets fillData switch sections to the new status. Both dialogs are
     * dismissed because either one may have sent the request.
     */
    override fun returnKeyOk(data: Boolean?) {
        getOrderDetail()
        uploadKuguanDialog.dismiss()
        submitDeliverDialog.dismiss()
    }

    override fun returnKeyFail(code: Int) {
    }

    /**
     * 获取返送地址成功
     */
    override fun getAddressOk(data: KeyAddressBean?) {
        keyAddressBean = data
        // Accessing the lazy dialog here creates it if needed and fills its fields without showing
        // it.
        getAddressDialog.findViewById<TextView>(R.id.tv_address_name).text = keyAddressBean?.recipient
        getAddressDialog.findViewById<TextView>(R.id.tv_address_phone).text = keyAddressBean?.recipientMobile
        getAddressDialog.findViewById<TextView>(R.id.tv_address_detail).text = keyAddressBean?.recipientAddress
    }

    fun showSubmitDeliverdialog() {
        submitDeliverDialog.show()
        // The click listener is set again on every opening and replaces the previous one.
        submitDeliverDialog.setOnclickListener(View.OnClickListener {
            when (it.id) {
                R.id.iv_close -> {
                    submitDeliverDialog.dismiss()
                }
                R.id.tv_submit_deliver -> {
                    submit()
                }
            }
        })
    }

    fun showKuguanDialog() {
        uploadKuguanDialog.show()
        uploadKuguanDialog.setOnclickListener(View.OnClickListener {
            when (it.id) {
                R.id.iv_close -> {
                    uploadKuguanDialog.dismiss()
                }
                R.id.tv_submit_car -> {
                    submit2()
                }
                R.id.iv_take_picture -> {
                    selectPic(1)
                }
            }
        })
    }

    fun showAddressDialog() {
        // Without a loaded address the dialog is never shown.
        if (null == keyAddressBean) {
            showToast("获取地址失败")
            return
        }
        getAddressDialog.show()
        getAddressDialog.setOnclickListener(View.OnClickListener {
            when (it.id) {
                R.id.tv_copy_address -> {
                    // Name and address are joined with no separator before being copied.
                    copyAddress(keyAddressBean!!.recipient + keyAddressBean!!.recipientAddress)
                }
            }
        })
    }

    fun submit() {
        // Validation stops at the first empty field, checking the company before the number, and
        // shows one toast.
        val et_deliver_company = submitDeliverDialog.findViewById<EditText>(R.id.et_deliver_company).text.toString()
        val et_deliver_number = submitDeliverDialog.findViewById<EditText>(R.id.et_deliver_number).text.toString()

        if (TextUtils.isEmpty(et_deliver_company)) {
            showToast("快递公司不能为空")
            return
        }
        if (TextUtils.isEmpty(et_deliver_number)) {
            showToast("快递号不能为空")
            return
        }
        val param = KeyOrderReturnParam()
        param.keyApplyId = bean!!.id
        // Value 2 marks a courier return, which carries logistics fields instead of keeper fields.
        param.returnType = 2
        param.returnLogistics = et_deliver_company
        param.returnLogisticsNo = et_deliver_number
        presenter.returnKey(this, param)
    }

    private fun uploadPic(param: KeyOrderReturnParam) {
        // The loading indicator stays up until either upload callback runs.
        showLoading()
        presenter.upload(mActivity, fileList, object : UploadImgsHelper.UploadCallback {
            override fun onSuccess(urls: List<String>?) {
                hideLoading()
                if (null != urls) {
                    // Only the first returned URL is kept. If urls is null or empty,
                    // certificatesUrl stays unset and returnKey is still called.
                    if (urls.isNotEmpty()) param.certificatesUrl = urls.first()
                }
                presenter.returnKey(mActivity, param)
            }

            override fun onFailed(msg: String?) {
                hideLoading()
                // On failure returnKey is not called, and the keeper dialog stays open for another
                // try.
                showToast(msg)
            }

        })
    }

    fun submit2() {
        val et_kuguan_name = uploadKuguanDialog.findViewById<EditText>(R.id.et_kuguan_name).text.toString()
        val et_kuguan_name2 = uploadKuguanDialog.findViewById<EditText>(R.id.et_kuguan_name2).text.toString()
        val et_kuguan_phone = uploadKuguanDialog.findViewById<EditText>(R.id.et_kuguan_phone).text.toString()
        if (TextUtils.isEmpty(et_kuguan_name)) {
            showToast("库管姓名不能为空")
            return
        }
        if (TextUtils.isEmpty(et_kuguan_name2)) {
            showToast("库管名称不能为空")
            return
        }
        if (TextUtils.isEmpty(et_kuguan_phone)) {
            showToast("库管电话不能为空")
            return
        }
        // Photo presence is checked last, after all three text fields pass.
        if (fileList.size == 0) {
            showToast("请上传凭证")
            return
        }
        val param = KeyOrderReturnParam()
        param.keyApplyId = bean!!.id
        // Value 1 marks a keeper return; certificatesUrl is filled in later by uploadPic after the
        // upload.
        param.returnType = 1
        param.keeperName = et_kuguan_name
        param.garageName = et_kuguan_name2
        param.keeperMobile = et_kuguan_phone

        uploadPic(param)
    }

    fun copyAddress(text: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", text)
        // Replaces whatever the clipboard held before.
        cm.primaryClip = mClipData
        showToast("复制成功")
    }

    private fun selectPic(type: Int) {
        // Camera and storage permissions are requested together. Only when they are granted does
        // the presenter open the picker, passing type on to selectPicOk. A denial does nothing.
        PermissionUtil.requestPermission(
            this,
            object : PermissionUtil.IPermissionListener {
                override fun permissionGranted() {
                    presenter.selectPic(this@DDKeyDetailActivity, type)
                }

                override fun permissionDenied() {
                }

            }, "相机", Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 选择图片返回
     */
    override fun selectPicOk(type: Int, file: File) {
        // file is declared non-null, so this block runs on every callback.
        file?.let {
            Glide.with(context)
                .load(file)
                .into(uploadKuguanDialog.findViewById(R.id.iv_take_picture) as ImageView)

            // Each pick is appended, so choosing again adds another file while the preview shows
            // only the latest one.
            fileList.add(file)
        }
    }
}
