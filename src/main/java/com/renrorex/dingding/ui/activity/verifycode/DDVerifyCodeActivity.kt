/*
 * Runs the SMS verification step for either a login or a phone-number change, chosen once in
 * initData by the "isFromLogin" extra. initData asks for the first SMS code, and the code typed
 * into VerifyCodeView goes to the presenter's login or modifyPhone. The presenter answers through
 * the contract callbacks: countdown text, re-enabling resend, an image-code dialog, or success. On
 * success a LoginEvent and an "onUserLogin" local broadcast go out, and a login also shows the
 * registration dialog offering password setup.
 */
package com.renrorex.dingding.ui.activity.verifycode

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity
import com.renrorex.dingding.ui.view.InputImageCodeDlgFrag
import com.renrorex.dingding.ui.view.VerifyCodeView
import com.telvovan.libcore.base.DDBaseActivity
import com.privezo.library.ios.IosDialogBuilder

import kotlinx.android.synthetic.main.dd_activity_ddverify_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>输入收到的短信验证码，用于登录或修改手机号。</p>
 *
 */
class DDVerifyCodeActivity : DDBaseActivity(),DDVerifyCodeContract.DDVerifyCodeView{
    /**
     * Created on the first image-code request and reused after that, so its listeners are attached
     * only once.
     */
    private var mImageCodeDlgFrag:InputImageCodeDlgFrag?=null

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_ddverify_code
    }

    /**
     * Built with this activity as its view, so the presenter's results arrive in the overrides
     * below.
     */
    private var presenter:DDVerifyCodePresenterImpl=DDVerifyCodePresenterImpl(this)
    private  var mobile:String=""
    /**
     * Defaults to true, so an intent without the extra is treated as a login.
     */
    private var isFromLogin:Boolean=true

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mobile = intent.getStringExtra("phone")
        isFromLogin=intent.getBooleanExtra("isFromLogin",true)

        // With no number, tv_phone keeps its layout text.
        if(!TextUtils.isEmpty(mobile)) {
            tv_phone.text = mobile
        }

        if(isFromLogin) {
            btn_next.text = "确认"
            // The login flow passes type 0 and the phone-change flow passes type 1; the resend
            // handler uses the same mapping.
            presenter.getSmsCode(this,mobile,0)
        }else{
            btn_next.text = "完成"
            presenter.getSmsCode(this,mobile,1)
        }
    }

    override fun setEventListener() {
        super.setEventListener()
        // Submit stays disabled until VerifyCodeView reports a complete code, and is disabled
        // again when the content becomes invalid.
        verify_code_view.setInputCompleteListener(object :VerifyCodeView.InputCompleteListener{
            override fun inputComplete() {
                btn_next.isEnabled=true
            }

            override fun invalidContent() {
                btn_next.isEnabled=false
            }
        })

        btn_next.setOnClickListener {
            if(isFromLogin){
                // The first attempt sends no image code; if the presenter asks for one,
                // showImageCode sends the same SMS code again with it.
                presenter.login(mActivity,mobile,verify_code_view.getEditContent(),null)

            }else{
               presenter.modifyPhone(mActivity,mobile,verify_code_view.getEditContent(),null)
            }
        }

        tv_again.setOnClickListener {
            if(isFromLogin){
                presenter.getSmsCode(mActivity,mobile,0)
            }else{
                presenter.getSmsCode(mActivity,mobile,1)
            }
        }
        setLeftClick {
            onBackPressed()
        }
    }


    /**
     * Both the hardware back key and the title-bar left click end up here; only the commit button
     * finishes, and cancel keeps the screen.
     */
    override fun onBackPressed() {
        IosDialogBuilder().setTitle("温馨提醒")
                .setMessage("验证码短信可能略有延迟，确定返回并重新开始？")
                .setCommit("确认").setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                    finish()
                }).show(this)
    }

    override fun verifySmsOk() {
        if(isFromLogin){
            showSuccessdialog()
        }
        // Both flows post LoginEvent and the broadcast, so a phone change announces a login too;
        // sendBroadcastSync delivers to receivers before it returns, which is before finish runs.
        EventBus.getDefault().post(LoginEvent())
        LocalBroadcastManager.getInstance(mActivity).sendBroadcastSync(Intent("onUserLogin"))
        // After a login the screen closes with the success dialog, so the user can choose to set
        // a password first.
        if (isFromLogin) successdialog.setOnDismissListener { finish() } else finish()
    }

    override fun setSmsAgain() {
        tv_again.isEnabled=true
        tv_again.text="重新发送"
    }

    /**
     * Called on each countdown tick, for example 42 shows "重新发送(42)" with resend disabled until
     * setSmsAgain.
     */
    override fun sentSmsDelay(delayTime: Int) {
        tv_again.isEnabled=false
        tv_again.text="重新发送($delayTime)"
    }

    override fun showImageCode(bitmap: Bitmap) {
        // Confirming sends the dialog's code together with the SMS code still in verify_code_view.
        // Tapping the image asks for a new one, which comes back through this method and only
        // replaces the bitmap.
        if(mImageCodeDlgFrag==null) {
            mImageCodeDlgFrag = InputImageCodeDlgFrag()
            mImageCodeDlgFrag!!.setupConfirmListener(object : InputImageCodeDlgFrag.OnConfirmClickListener {
                override fun onClick(imageCode: String) {
                    mImageCodeDlgFrag!!.dismiss()
                    if(isFromLogin){
                        presenter.login(mActivity,mobile,verify_code_view.getEditContent(),imageCode)
                    }else{
                        presenter.modifyPhone(mActivity,mobile,verify_code_view.getEditContent(),imageCode)
                    }
                }
            })
            mImageCodeDlgFrag!!.setupImageCodeClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.getImageCode(this@DDVerifyCodeActivity, mobile)
                }
            })
        }
        mImageCodeDlgFrag!!.setupImageCodeBitmap(bitmap)
        mImageCodeDlgFrag!!.setupMsg("请按要求输入验证码")
        // A new image can arrive while the dialog is open; this check keeps the same fragment from
        // being shown twice.
        if (!mImageCodeDlgFrag!!.isVisible) {
            mImageCodeDlgFrag!!.show(this.supportFragmentManager, mImageCodeDlgFrag!!.getTag())
        }
    }

    /**
     * EventBus 接收修改手机号成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent){
        // Closes this screen whenever a ModifyPhoneSuccessEvent is delivered on the main thread.
        finish()
    }

    fun setPwd(){
        // Passes the verified number on under the "mobile" key.
        startActivity(Intent(this,DDSetPwActivity::class.java).putExtra("mobile",mobile).putExtra("isLoginFrom",true))
    }

    fun showSuccessdialog(){
        successdialog.show()
        // The close button only dismisses, and set-password opens DDSetPwActivity first; either
        // dismissal triggers the listener from verifySmsOk, which finishes this activity.
        successdialog.setOnclickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if(v.id == R.id.iv_close){
                    successdialog.dismiss()
                }
                if( v.id == R.id.tv_set_pwd){
                    setPwd()
                    successdialog.dismiss()
                }
            }
        })
    }
    /**
     * Lazy, so the dialog is built on first use, once the activity can serve as its context.
     */
    private val successdialog:RegisterSuccessDialog by lazy { RegisterSuccessDialog(this) }
}
