/*
 * Collects a feedback report for one assignment: whether the vehicle was found, a reason, an
 * optional key request with recipient details, a required text description and up to three photos,
 * then sends it through the presenter. The rg1 group sets findCar and relabels the rg2 reasons
 * through setRg2, and the submit handler reads the checked buttons again to derive status and
 * type. Photos sit in the ll_iv row, where the last child is an empty placeholder unless all three
 * slots are filled; addNewView appends a placeholder, setPicClick rebinds taps by child count, and
 * the isFinish flags together with fileList track the filled slots. On submit, a non-empty
 * fileList is uploaded first and the returned URLs are attached; the presenter then calls
 * feedBackOk, which closes the screen.
 */
package com.renrorex.dingding.ui.activity.orderfeedback

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.ui.activity.feedbackrecord.DDFeedBackRecordActivity
import com.telvovan.commonlib.utils.UiUtils
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.AppOrderFeedbackLogParam
import com.telvovan.libcore.upload.UploadImgsHelper
import com.telvovan.libcore.util.PermissionUtil
import com.privezo.library.ios.IosDialogBuilder

import java.io.File

/**
 * Acts as the view for its presenter, which calls selectPicOk once a picture is picked for a slot
 * and feedBackOk once the report is accepted.
 */
class DDOrderFeedBackActivity : DDBaseActivity(), DDOrderFeedBackContract.DDOrderFeedBackView {

    /** 对应位置是否已选图片 */
    private var isFinish1 = false
    /**
     * Same meaning as isFinish1 for the second and third slots; set in selectPicOk and recomputed
     * in deletePic from the remaining child and file counts.
     */
    private var isFinish2 = false
    private var isFinish3 = false
    /**
     * Toggled by rg3; when true, the key section is visible and the four recipient fields must be
     * filled before submitting.
     */
    private var needKey = false

    /**
     * Created along with the activity, with this activity passed in as the view that receives its
     * callbacks.
     */
    private var presenter = DDOrderFeedBackPresenterImpl(this)
    /** 是否找到车辆 */
    private var findCar = true

    /**
     * Set by the rg2 listener from the checked reason and findCar, giving 1 to 4 when the vehicle
     * was found and 5 to 8 when it was not; the submit handler derives its own type from the
     * buttons and does not read this field.
     */
    private var reason = 1
    /**
     * Picked files in slot order: index i corresponds to child i of ll_iv, which deletePic relies
     * on when it removes both at type - 1.
     */
    private var fileList: ArrayList<File> = ArrayList()
    /**
     * Rebuilt from the uploaded URLs and assigned as the report's attachment list.
     */
    private var fileBeans: ArrayList<AppOrderFeedbackLogParam.Bean> = ArrayList()

    /**
     * Falls back to an empty string when the extra is missing or empty; sent as catherId and
     * passed on to the record screen.
     */
    private var assignId = ""
    private var orderId = ""

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_order_feed_back
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTitle("订单反馈")
        setRightText("反馈记录")

        assignId = if (!TextUtils.isEmpty(intent.getStringExtra("assignId"))) intent.getStringExtra("assignId") else ""
        orderId = if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) intent.getStringExtra("orderId") else ""

        // The right title text opens the feedback record screen for the same assignId.
        setRightTextClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@DDOrderFeedBackActivity.mActivity, DDFeedBackRecordActivity::class.java)
                intent.putExtra("assignId", assignId)
                startActivity(intent)
            }
        })

        // findCar has to be updated before setRg2 runs, because setRg2 reads it to choose the
        // labels for the reason buttons.
        findViewById<RadioGroup>(R.id.rg1).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when {
                    checkedId == findViewById<RadioButton>(R.id.rb1).id -> findCar = true
                    checkedId == findViewById<RadioButton>(R.id.rb2).id -> findCar = false
                }

                setRg2()
            }
        })

        // Maps the checked reason onto the reason field using the current findCar; for example,
        // rb_reason3 gives 3 when found and 7 when not found. rb_reason5 changes reason only when
        // found, because setRg2 hides that button otherwise.
        findViewById<RadioGroup>(R.id.rg2).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when {
                    checkedId == findViewById<RadioButton>(R.id.rb_reason1).id -> when {
                        findCar -> reason = 1
                        !findCar -> reason = 5
                    }
                    checkedId == findViewById<RadioButton>(R.id.rb_reason2).id -> when {
                        findCar -> reason = 2
                        !findCar -> reason = 6
                    }
                    checkedId == findViewById<RadioButton>(R.id.rb_reason3).id -> when {
                        findCar -> reason = 3
                        !findCar -> reason = 7
                    }
                    checkedId == findViewById<RadioButton>(R.id.rb_reason4).id -> when {
                        findCar -> reason = 4
                        !findCar -> reason = 8
                    }
                    checkedId == findViewById<RadioButton>(R.id.rb_reason5).id -> {
                        if (findCar) {
                            reason = 8
                        }
                    }
                }
            }
        })

        // Clicking either key button sets needKey and shows or hides ll_key_content to match.
        findViewById<RadioGroup>(R.id.rg3).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if (checkedId == findViewById<RadioButton>(R.id.rb_key1).id) {
                    needKey = true
                } else if (checkedId == findViewById<RadioButton>(R.id.rb_key2).id) {
                    needKey = false
                }
                if (needKey) {
                    findViewById<LinearLayout>(R.id.ll_key_content).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_key_content).visibility = View.GONE

                }
            }


        })

        // Shows the remaining character count from a base of 50; a 12-character description
        // displays 38.
        findViewById<EditText>(R.id.tv_detail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    findViewById<TextView>(R.id.tv_size).text = "${50 - (s.length)}"
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


        // Validates the form and builds the report. Any failed check shows a toast and returns, so
        // nothing is sent.
        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Defaults that apply when no branch below replaces them.
                var type = 8
                var status = 1
                // Derives status and type from the current buttons. Found with rb_reason2 gives
                // status 1 and type 2; found with rb_reason5 gives type 8; not found with
                // rb_reason4 gives status 0 and type 8.
                if (findViewById<RadioButton>(R.id.rb1).isChecked) {
                    status = 1
                    if (!findViewById<RadioButton>(R.id.rb_reason1).isChecked) {
                        type = when {
                            findViewById<RadioButton>(R.id.rb_reason2).isChecked -> 2
                            findViewById<RadioButton>(R.id.rb_reason3).isChecked -> 3
                            findViewById<RadioButton>(R.id.rb_reason4).isChecked -> 4
                            findViewById<RadioButton>(R.id.rb_reason5).isChecked -> 8
                            else -> 1
                        }
                    } else type = 1
                } else if (findViewById<RadioButton>(R.id.rb2).isChecked) {
                    status = 0
                    type = when {
                        findViewById<RadioButton>(R.id.rb_reason1).isChecked -> 5
                        findViewById<RadioButton>(R.id.rb_reason2).isChecked -> 6
                        findViewById<RadioButton>(R.id.rb_reason3).isChecked -> 7
                        findViewById<RadioButton>(R.id.rb_reason4).isChecked -> 8
                        else -> 5
                    }
                } else {
                    // When neither rb1 nor rb2 is checked, status keeps its default of 1 and type
                    // becomes 1.
                    type = 1
                }
                // Recipient fields are required only while the key section is open, and they are
                // checked in this order, so the toast always names the first empty field.
                if (needKey) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receiver).text.toString())) {
                        showToast("请填写收件人")
                        return
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receiver_phone).text.toString())) {
                        showToast("请填写收件人手机号")
                        return
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_receiver_address).text.toString())) {
                        showToast("请填写收件人地址")
                        return
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_key_apply_reason).text.toString())) {
                        showToast("请填写申请钥匙理由")
                        return
                    }

                }
                // The description is required in every case, so remark is never empty by the time
                // the parameter is built.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_detail).text.toString())) {
                    showToast("请填写详细情况说明")
                    return
                } else {
                    val remark = findViewById<EditText>(R.id.tv_detail).text.toString()

                    val param = AppOrderFeedbackLogParam()
                    param.catherId = assignId
                    param.status = status
                    param.type = type
                    if (!TextUtils.isEmpty(remark)) {
                        param.remark = remark
                    }
                    // needKey is always sent. The recipient fields are filled in only when it is
                    // true and otherwise stay at whatever AppOrderFeedbackLogParam defaults to.
                    param.needKey = needKey
                    if (needKey) {
                        param.recipient = findViewById<EditText>(R.id.et_receiver).text.toString()
                        param.recipientMobile = findViewById<EditText>(R.id.et_receiver_phone).text.toString()
                        param.recipientAddress = findViewById<EditText>(R.id.et_receiver_address).text.toString()
                        param.keyApplyReason = findViewById<EditText>(R.id.et_key_apply_reason).text.toString()
                    }

                    // When photos are present, the report waits until their upload succeeds; with
                    // no photos it goes to the presenter right away.
                    if (fileList.size > 0) {
                        uploadPic(param)
                    } else {
                        presenter.feedBack(this@DDOrderFeedBackActivity.mActivity, param)
                    }

                }

            }

        })

        addNewView()
        setPicClick()
    }


    /**
     * Uploads every picked file and then submits the same param with the returned URLs attached.
     * fileBeans is replaced only when the callback returns a non-empty URL list; otherwise the
     * attachment keeps the list fileBeans already held. When the upload fails, the error is shown
     * and the report is not sent, so the user can press submit again.
     */
    private fun uploadPic(param: AppOrderFeedbackLogParam) {
        showLoading()
        presenter.upload(this@DDOrderFeedBackActivity.mActivity, fileList, object : UploadImgsHelper.UploadCallback {
            override fun onSuccess(urls: MutableList<String>?) {
                hideLoading()
                if (urls != null && urls.size > 0) {
                    fileBeans.clear()
                    for (url in urls) {
                        fileBeans.add(AppOrderFeedbackLogParam.Bean(url))
                    }
                }
                param.feedbackAttachment = fileBeans
                presenter.feedBack(this@DDOrderFeedBackActivity.mActivity, param)
            }

            override fun onFailed(errorDes: String?) {
                hideLoading()
                showToast(errorDes)
            }

        })
    }

    /**
     * Appends an empty photo slot: a 77dp square showing the camera placeholder, with a 20dp right
     * margin, centre-cropped so that a loaded photo fills it.
     */
    private fun addNewView() {
        val iv = ImageView(this@DDOrderFeedBackActivity)
        val lp = LinearLayout.LayoutParams(UiUtils.dipToPx(this@DDOrderFeedBackActivity, 77), UiUtils.dipToPx(this@DDOrderFeedBackActivity, 77))
        lp.rightMargin = UiUtils.dipToPx(this@DDOrderFeedBackActivity, 20)
        iv.layoutParams = lp
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.setImageResource(R.drawable.dd_ic_feedback_photo)
        findViewById<LinearLayout>(R.id.ll_iv).addView(iv)
    }

    /**
     * Binds a tap listener to each existing child, from one to three; tapping a filled slot asks
     * to delete it, and tapping an empty one starts picking. It runs again after every change to
     * the row so that newly added children get a handler and shifted children get the right slot
     * number. Other child counts bind nothing.
     */
    private fun setPicClick() {
        when (findViewById<LinearLayout>(R.id.ll_iv).childCount) {
            1 -> {
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(0).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish1) {
                            deletePic(1)
                        } else {
                            selectPic(1)
                        }


                    }

                })

            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(0).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish1) {
                            deletePic(1)
                        } else {
                            selectPic(1)
                        }

                    }

                })
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(1).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish2) {
                            deletePic(2)
                        } else {
                            selectPic(2)
                        }

                    }

                })
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(0).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish1) {
                            deletePic(1)
                        } else {
                            selectPic(1)
                        }

                    }

                })
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(1).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish2) {
                            deletePic(2)
                        } else {
                            selectPic(2)
                        }

                    }

                })
                findViewById<LinearLayout>(R.id.ll_iv).getChildAt(2).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFinish3) {
                            deletePic(3)
                        } else {
                            selectPic(3)
                        }

                    }

                })
            }
        }
    }

    /**
     * Asks for camera and storage permissions and hands the slot number to the presenter only once
     * they are granted; a denial leaves the slot unchanged.
     */
    private fun selectPic(type: Int) {
        PermissionUtil.requestPermission(this@DDOrderFeedBackActivity, object : PermissionUtil.IPermissionListener {

            override fun permissionGranted() {
                presenter.selectPic(this@DDOrderFeedBackActivity, type)

            }

            override fun permissionDenied() {
            }

        }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * A null file is ignored. Slots 1 and 2 load the photo into their child, mark the slot as
     * filled, append the file and add a new placeholder. Slot 3 adds no placeholder, which caps
     * the row at three photos.
     */
    override fun selectPicOk(type: Int, file: File?) {
        if (file != null) {
            when (type) {
                1 -> {
                    Glide.with(context).load(file).into(findViewById<LinearLayout>(R.id.ll_iv).getChildAt(0) as ImageView)
                    isFinish1 = true
                    fileList.add(file)
                    addNewView()
                    setPicClick()
                }
                2 -> {
                    Glide.with(context).load(file).into(findViewById<LinearLayout>(R.id.ll_iv).getChildAt(1) as ImageView)
                    isFinish2 = true
                    fileList.add(file)
                    addNewView()
                    setPicClick()
                }
                3 -> {

                    Glide.with(context).load(file).into(findViewById<LinearLayout>(R.id.ll_iv).getChildAt(2) as ImageView)
                    isFinish3 = true
                    fileList.add(file)
                }

            }
        }
    }


    /**
     * Asks for confirmation and then removes the tapped slot's view and its file at the same
     * index, which keeps the view row and fileList aligned.
     */
    private fun deletePic(type: Int) {
        IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("确认删除问题截图")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(context, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(context, R.color.common_999999))
                .setCommitListener(object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        findViewById<LinearLayout>(R.id.ll_iv).removeViewAt(type - 1)
                        fileList.removeAt(type - 1)

                        // Recomputes the flags from what remains. With three photos, deleting slot
                        // 1 leaves 2 children and 2 files, so slots 1 and 2 are filled and a
                        // placeholder is appended. With two photos plus a placeholder, deleting
                        // slot 2 leaves 2 children and 1 file, so isFinish2 becomes false and the
                        // remaining placeholder serves as slot 2.
                        if (findViewById<LinearLayout>(R.id.ll_iv).childCount == 1) {
                            isFinish1 = fileList.size == 1
                            isFinish2 = false
                            isFinish3 = false
                            if (isFinish1) {
                                addNewView()
                            }
                        } else if (findViewById<LinearLayout>(R.id.ll_iv).childCount == 2) {
                            isFinish1 = true
                            isFinish2 = fileList.size == 2
                            isFinish3 = false
                            if (isFinish2) {
                                addNewView()
                            }
                        }
                        // Children after the removed one have shifted left, so the listeners are
                        // rebound with their new slot numbers.
                        setPicClick()

                    }

                }).show(this)

    }

    /**
     * Resets the reason selection to the first button and relabels the reasons for the found or
     * not-found case. The fifth reason and the label under the fourth are shown only when the
     * vehicle was found. Checking rb_reason1 fires the rg2 listener whenever the selection
     * actually changes.
     */
    private fun setRg2() {
        findViewById<RadioButton>(R.id.rb_reason1).isChecked = true

        if (findCar) {
            findViewById<RadioButton>(R.id.rb_reason1).text = "车辆情况正常等待钥匙签收后去收车"
            findViewById<RadioButton>(R.id.rb_reason2).text = "GPS显示区域不见车辆"
            findViewById<RadioButton>(R.id.rb_reason3).text = "政策原因暂停作业"
            findViewById<RadioButton>(R.id.rb_reason4).text = "车辆所在地敏感"
            findViewById<TextView>(R.id.rb_reason4_label).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.rb_reason5).text = "其他"
            findViewById<RadioButton>(R.id.rb_reason5).visibility = View.VISIBLE

        } else {
            findViewById<RadioButton>(R.id.rb_reason1).text = "等待钥匙签收后去找车"
            findViewById<RadioButton>(R.id.rb_reason2).text = "查看GPS轨迹发现车辆已经离开本区域"
            findViewById<RadioButton>(R.id.rb_reason3).text = "金额过低"
            findViewById<RadioButton>(R.id.rb_reason4).text = "其他"
            findViewById<TextView>(R.id.rb_reason4_label).visibility = View.GONE
            findViewById<RadioButton>(R.id.rb_reason5).visibility = View.GONE
        }


    }

    /**
     * Called by the presenter after a successful submit; closes the screen and returns to the
     * caller.
     */
    override fun feedBackOk() {
        finish()
    }


}
