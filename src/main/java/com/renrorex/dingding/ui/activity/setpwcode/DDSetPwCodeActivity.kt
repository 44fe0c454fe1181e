/*
 * Drives the SMS-code step that comes before setting a password for the mobile number passed in
 * the launching intent. A code is requested as soon as data is initialised. The user can request
 * another, and the entered code is forwarded to the presenter. The presenter answers through the
 * view callbacks: it counts down on the resend label, re-enables it, asks for an image code, or
 * reports success, which opens the password screen. The screen closes after a confirmed back
 * press, or when a login or password-set event arrives on the main thread.
 */
package com.renrorex.dingding.ui.activity.setpwcode

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity
import com.renrorex.dingding.ui.view.InputImageCodeDlgFrag
import com.renrorex.dingding.ui.view.VerifyCodeView
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.DDBaseActivity
import com.privezo.library.ios.IosDialogBuilder
import kotlinx.android.synthetic.main.dd_activity_set_pw_code.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置密码前填写短信验证码
 */
class DDSetPwCodeActivity : DDBaseActivity(), DDSetPwCodeContract.DDSetPwCodeView {

    /**
     * Created on the first image-code request and then reused, so its listeners are attached only
     * once.
     */
    private var mImageCodeDlgFrag: InputImageCodeDlgFrag? = null
    /**
     * lateinit, so initData must run before anything touches it.
     */
    private lateinit var mMyEnableTextWatcher: MyEnableTextWatcher
    private var presenter: DDSetPwCodePresenterImpl = DDSetPwCodePresenterImpl(this)
    private var mobile: String = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Assigning the platform-typed extra to a non-null String makes Kotlin null-check it, so
        // the launching intent must carry "mobile".
        mobile = intent.getStringExtra("mobile")
        mMyEnableTextWatcher = MyEnableTextWatcher(btn_next, et_code)
        // Every presenter call in this class passes type 2.
        presenter.getSmsCode(mActivity, mobile, 2)
        //设置监听
        et_code.addTextChangedListener(mMyEnableTextWatcher)
    }

    override fun setEventListener() {
        super.setEventListener()
        setLeftClick(View.OnClickListener {
            onBackPressed()
        })
        // This listener and the et_code watcher both toggle btn_next, so whichever fires last
        // decides its state.
        verify_code_view.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                btn_next.isEnabled = true
            }

            override fun invalidContent() {
                btn_next.isEnabled = false
            }
        })
        // tv_again and tv_get_code both request a fresh SMS code.
        tv_again.setOnClickListener { presenter.getSmsCode(mActivity, mobile, 2) }
        // The first attempt sends no image code (null); if one is required, the presenter calls
        // showImageCode.
        btn_next.setOnClickListener { presenter.verifyCode(mActivity, mobile, verify_code_view.editContent, 2, null) }
        tv_get_code.setOnClickListener { presenter.getSmsCode(mActivity, mobile, 2) }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_set_pw_code
    }

    override fun codeOk() {
        startActivity(Intent(this, DDSetPwActivity::class.java)
                .putExtra("mobile", mobile)
                .putExtra("isLoginFrom", true))
    }

    /**
     * Back only leaves after the dialog is committed; cancelling keeps the screen open.
     */
    override fun onBackPressed() {
        IosDialogBuilder()
                .setTitle("\u6e29\u99a8\u63d0\u9192")
                .setMessage("\u9a8c\u8bc1\u7801\u77ed\u4fe1\u53ef\u80fd\u7565\u6709\u5ef6\u8fdf\uff0c\u786e\u5b9a\u8fd4\u56de\u5e76\u91cd\u65b0\u5f00\u59cb\uff1f")
                .setCommit("\u786e\u8ba4")
                .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                .setCancel("\u53d6\u6d88")
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                .setCommitListener(DialogInterface.OnClickListener { _, which ->
                    finish()
                })
                .show(this)
    }

    override fun setSmsAgain() {
        tv_get_code.isEnabled = true
        tv_get_code.text = "\u91cd\u65b0\u53d1\u9001"
    }

    /**
     * For example, 42 shows "42s"; the label stays disabled until setSmsAgain re-enables it.
     */
    override fun sentSmsDelay(delayTime: Int) {
        tv_get_code.isEnabled = false
        tv_get_code.text = "${delayTime}s"
    }

    override fun showImageCode(bitmap: Bitmap) {
        if (mImageCodeDlgFrag == null) {
            mImageCodeDlgFrag = InputImageCodeDlgFrag()
            mImageCodeDlgFrag!!.setupConfirmListener(object : InputImageCodeDlgFrag.OnConfirmClickListener {
                override fun onClick(imageCode: String) {
                    mImageCodeDlgFrag!!.dismiss()
                    // Re-submits the same SMS code, now with the typed image code.
                    presenter.verifyCode(mActivity, mobile, verify_code_view.editContent, 2, imageCode)
                }
            })

            mImageCodeDlgFrag!!.setupImageCodeClickListener(View.OnClickListener {
                // The refreshed image returns through showImageCode and updates the same dialog.
                presenter.getImageCode(mActivity, mobile)
            })
        }

        mImageCodeDlgFrag!!.setupImageCodeBitmap(bitmap)
        mImageCodeDlgFrag!!.setupMsg("\u8bf7\u6309\u8981\u6c42\u8f93\u5165\u9a8c\u8bc1\u7801")
        // Guards against showing the fragment twice when a refreshed image arrives while it is
        // open.
        if (!mImageCodeDlgFrag!!.isVisible) {
            mImageCodeDlgFrag!!.show(supportFragmentManager, mImageCodeDlgFrag!!.tag)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwEvent(event: SetPwSuccessEvent) {
        finish()
    }
}
