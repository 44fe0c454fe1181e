/*
 * Takes a new mobile number, checks it and passes it on to DDVerifyCodeActivity for code
 * verification. The page stays open while that happens and closes itself when a
 * ModifyPhoneSuccessEvent is delivered on the main thread. A MyEnableTextWatcher is given both the
 * input field and the next button and listens to the field's text.
 */
package com.renrorex.dingding.ui.activity.modifyphone

import android.content.Intent
import android.os.Bundle

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.DDBaseActivity

import kotlinx.android.synthetic.main.dd_activity_modify_phone.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改手机号页
 */
class DDModifyPhoneActivity : DDBaseActivity() {
    private lateinit var mMyEnableTextWatcher: MyEnableTextWatcher

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_modify_phone

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("修改手机号")
    }

    override fun setEventListener() {
        super.setEventListener()
        // Created here, once the views exist; the field stays lateinit until setEventListener
        // runs.
        mMyEnableTextWatcher = MyEnableTextWatcher(btn_next, et_phone)
        et_phone.addTextChangedListener(mMyEnableTextWatcher)
        btn_next.setOnClickListener {
            //判断手机号
            if (!RegexUtil.isMobileSimple(et_phone.text.toString())) {
                showToast("请输入正确手机号")
                return@setOnClickListener
            }
            // The new number is compared with the cached member's mobile, so entering the current
            // number again is rejected.
            if (et_phone.text.toString() == DDDataManager.getMember(this).mobile) {
                showToast("新手机号与当前手机号不能一致")
                return@setOnClickListener
            }
            //跳转验证码页
            this.startActivitySafely(Intent(this, DDVerifyCodeActivity::class.java)
                    .putExtra("phone", et_phone.text.toString())
                    .putExtra("isFromLogin", false))
        }
    }

    /**
     * Finishes this page on the main thread when the success event arrives, so the input form is
     * closed after the number has changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        finish()
    }
}
