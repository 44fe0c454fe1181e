/*
 * Runs a feedback form where the user picks one of six feedback types, writes a description,
 * confirms a phone number and attaches up to three screenshots before handing everything to the
 * presenter for submission. The screenshot row `ll_iv` always holds the filled slots first,
 * followed by at most one empty placeholder. The `isFinish1..3` flags and `fileList` track which
 * slots hold an image. Picking an image goes through a permission request and the presenter, and
 * comes back through `selectPicOk`. Every change to the row must be followed by `setPicClick` so
 * that newly added views get click handlers.
 */
package com.renrorex.dingding.ui.activity.feedback

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.bumptech.glide.Glide
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.commonlib.utils.UiUtils
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.util.PermissionUtil
import com.privezo.library.ios.IosDialogBuilder
import kotlinx.android.synthetic.main.dd_activity_feed_back.*

import java.io.File

class DDFeedBackActivity: DDBaseActivity(), DDFeedBackContract.DDFeedBackView {
    /**
     * Whether image slots 1 to 3 hold a picked file; click handlers read these at click time to
     * choose between deleting and picking.
     */
    private var isFinish1 = false
    private var isFinish2 = false
    private var isFinish3 = false
    private var presenter = DDFeedBackPresenterImpl(this)

    /**
     * Selected feedback type code, "0" to "5"; stays empty until a radio button is chosen, which
     * blocks submission.
     */
    private var check: String? = ""
    /**
     * Picked files in slot order; index n always matches slot n+1 because filled slots form a
     * prefix and deletion removes the same index from both.
     */
    private var fileList: ArrayList<File>? = ArrayList<File>()

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_feed_back
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("反馈与建议")
    }

    override fun setEventListener() {
        super.setEventListener()
        // The two groups act as one set of six: `rg1` maps to "0" to "2" and `rg2` to "3" to "5".
        // When the other group is cleared, its listener receives -1, which matches no branch, so
        // `check` is not reset.
        rg1.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId) {
                    rb1.id -> check = "0"
                    rb2.id -> check = "1"
                    rb3.id -> check = "2"
                }
            }

        })
        rg2.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId) {
                    rb4.id -> check = "3"
                    rb5.id -> check = "4"
                    rb6.id -> check = "5"
                }
            }
        })
        // Checking any button in one group clears the other group, so only one of the six types
        // stays selected.
        rb1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg2.clearCheck()
            }

        })
        rb2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg2.clearCheck()
            }

        })
        rb3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg2.clearCheck()
            }

        })
        rb4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg1.clearCheck()
            }

        })
        rb5.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg1.clearCheck()
            }

        })
        rb6.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked)
                    rg1.clearCheck()
            }
        })
        tv_detail.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Shows remaining characters out of 200, for example 185 after 15 typed; it is
                    // not clamped, so longer text shows a negative number.
                    tv_size.text = (200 - s.length).toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // `isEmpty` is true for both null and "", so reaching the presenter call means
                // `check` holds a type code.
                if (TextUtils.isEmpty(check)) {
                    showToast("请选择反馈类型")
                    return
                }
                if (TextUtils.isEmpty(tv_detail.text)) {
                    showToast("请详细描述您的问题")
                    return
                }
                // Counts `String` characters, so any 10 characters pass, whether Chinese or Latin.
                if (tv_detail.text.toString().length < 10) {
                    showToast("请至少输入10个汉字或字符")
                    return
                }
                // `fileList` may be empty when no screenshot was attached.
                presenter.feedBack(this@DDFeedBackActivity, tv_detail.text.toString(), check!!, et_phone.text.toString(), fileList)
            }
        })
        // Pre-fills the phone field from the stored member's mobile number when one exists; the
        // user can still edit it.
        if (!TextUtils.isEmpty(DDDataManager.getMember(this).mobile)) {
            et_phone.setText(DDDataManager.getMember(this).mobile)
        }
        // Starts the row with a single placeholder; `setPicClick` must follow to bind it.
        addNewView()
        setPicClick()
    }

    /**
     * Appends a 77dp square placeholder with a 20dp right margin to the end of the screenshot row.
     */
    private fun addNewView() {
        val iv = ImageView(this)
        val params = LinearLayout.LayoutParams(UiUtils.dipToPx(this, 77),
            UiUtils.dipToPx(this, 77))
        params.rightMargin = UiUtils.dipToPx(this, 20)
        iv.layoutParams = params
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.setImageResource(R.drawable.dd_ic_feedback_photo)
        ll_iv.addView(iv)
    }

    /**
     * Binds one click handler per existing child, up to three, each tied to its 1-based slot
     * number. It runs again after each add or remove because new placeholders have no handler.
     */
    private fun setPicClick() {
        if (ll_iv.childCount == 1) {
            ll_iv.getChildAt(0).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish1) {
                        //删除
                        deletePic(1);
                    } else {
                        //拍照
                        selectPic(1)
                    }
                }
            })
        } else if (ll_iv.childCount == 2) {
            ll_iv.getChildAt(0).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish1) {
                        //删除
                        deletePic(1);
                    } else {
                        //拍照
                        selectPic(1)
                    }
                }
            })
            ll_iv.getChildAt(1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish2) {
                        //删除
                        deletePic(2);
                    } else {
                        //拍照
                        selectPic(2)
                    }
                }
            })
        } else if (ll_iv.childCount == 3) {
            ll_iv.getChildAt(0).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish1) {
                        //删除
                        deletePic(1);
                    } else {
                        //拍照
                        selectPic(1)
                    }
                }
            })
            ll_iv.getChildAt(1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish2) {
                        //删除
                        deletePic(2);
                    } else {
                        //拍照
                        selectPic(2)
                    }
                }
            })
            ll_iv.getChildAt(2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isFinish3) {
                        //删除
                        deletePic(3);
                    } else {
                        //拍照
                        selectPic(3)
                    }
                }
            })
        }
    }

    /**
     * Asks for camera and storage permissions; only when they are granted does the presenter open
     * picking for the slot. If they are denied, nothing happens.
     */
    private fun selectPic(type: Int) {
        PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                presenter.selectPic(this@DDFeedBackActivity, type)
            }

            override fun permissionDenied() {
            }
        }, "相机", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Callback from the presenter with the chosen file for a slot; a null file leaves every slot
     * unchanged.
     */
    override fun selectPicOk(type: Int, file: File?) {
        file?.let {
            when(type) {
                1 -> {
                    Glide.with(context).load(file).into(ll_iv.getChildAt(0) as ImageView)
                    isFinish1 = true
                    fileList?.add(file)
                    // Adds the next placeholder after filling slot 1 or 2 and rebinds so the new
                    // view is clickable.
                    addNewView()
                    setPicClick()
                }
                2 -> {
                    Glide.with(context).load(file).into(ll_iv.getChildAt(1) as ImageView)
                    isFinish2 = true
                    fileList?.add(file)
                    addNewView()
                    setPicClick()
                }
                // Slot 3 is the last one, so no placeholder is added; its existing handler sees
                // `isFinish3` on the next click.
                3 -> {
                    Glide.with(context).load(file).into(ll_iv.getChildAt(2) as ImageView)
                    isFinish3 = true
                    fileList?.add(file)
                }
                else -> {}
            }
        }
    }

    /**
     * Shows a confirmation dialog; only the commit button removes the slot's view and file.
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
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    // Removal shifts later slots down one index, so views and files are removed at
                    // the same position to stay aligned.
                    ll_iv.removeViewAt(type - 1)
                    fileList?.removeAt(type - 1)
                    // Recomputes flags from what remains. For example, with three filled slots,
                    // deleting slot 2 leaves 2 views and 2 files, so slots 1 and 2 are filled and
                    // a new placeholder becomes slot 3. With two filled slots plus a placeholder,
                    // deleting slot 1 leaves 2 views and 1 file, so slot 2 is the empty
                    // placeholder and nothing is added.
                    if (ll_iv.childCount == 1) {
                        isFinish1 = fileList?.size == 1
                        isFinish2 = false
                        isFinish3 = false
                        if (isFinish1) {
                            addNewView()
                        }
                    } else if (ll_iv.childCount == 2) {
                        isFinish1 = true
                        isFinish2 = fileList?.size == 2
                        isFinish3 = false
                        if (isFinish2)
                            addNewView()
                    }
                    setPicClick()
                }
            })
            .show(this)
    }
}
