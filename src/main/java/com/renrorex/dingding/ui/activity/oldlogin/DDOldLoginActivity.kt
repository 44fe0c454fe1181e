/*
 * Signs a returning user in with a phone number plus either an SMS code or a password, switching
 * modes by toggling view visibility. The visibility of et_code is the one piece of state that
 * decides which presenter call the login button, the image-code dialog and the back key use. Input
 * is checked for emptiness here, then handed to the presenter, which answers through the view
 * callbacks for countdown, re-send, password availability, image-code challenge and success. On
 * success a LoginEvent is posted and an "onUserLogin" local broadcast is sent before the screen
 * finishes, and any LoginEvent delivered to onLogin also finishes it.
 */
package com.renrorex.dingding.ui.activity.oldlogin

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.login.DDLoginActivity
import com.renrorex.dingding.ui.activity.setpwcode.DDSetPwCodeActivity
import com.renrorex.dingding.ui.view.InputImageCodeDlgFrag
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.HtmlUrl
import com.privezo.library.ios.IosDialogBuilder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDOldLoginActivity : DDBaseActivity(), DDOldLoginContract.DDOldLoginView {

    /**
     * Built at field initialisation with this activity as its view, so presenter callbacks land on
     * the methods below.
     */
    private var presenter = DDOldLoginPresenterImpl(this)
    /**
     * Created on the first showImageCode call and then reused, so its listeners are set only once;
     * later calls only swap the bitmap and message.
     */
    private var mImageCodeDlgFrag: InputImageCodeDlgFrag? = null

    /**
     * Set by isSetPwResult; in this class it is read only there.
     */
    private var isSetPw: Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val s = "继续即同意《用户服务协议》"
        val style = SpannableString(s)
        val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_333333))
        // The text is 13 characters: five before 《 and eight for the bracketed title, so the span
        // runs from index 5 to the fixed end 13 and colours the whole title. Changing the text
        // means updating that 13.
        style.setSpan(span, s.indexOf("《用户服务协议》"), 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)


        findViewById<TextView>(R.id.tv_pact).text = style

    }

    override fun setEventListener() {
        super.setEventListener()
        // The toolbar back button goes through onBackPressed, so the SMS-mode confirmation applies
        // to it too.
        setLeftClick(View.OnClickListener { onBackPressed() })
        findViewById<TextView>(R.id.tv_register).setOnClickListener { startActivity(Intent(this, DDLoginActivity::class.java)) }
        findViewById<TextView>(R.id.tv_pact).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", HtmlUrl.REGISTER_URL)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
        findViewById<TextView>(R.id.tv_change_account).setOnClickListener { startActivity(Intent(this, DDLoginActivity::class.java)) }

        // 获取验证码
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {

            // Only an empty field is rejected; whitespace or a malformed number is passed on to
            // the presenter.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                showToast("手机号不能为空")
                return@setOnClickListener
            }
            presenter.getSmsCode(mActivity, findViewById<EditText>(R.id.et_phone).text.toString(), 0)
        }

        // Switches to SMS-code mode. Making et_code visible here is what later makes btn_next and
        // the image-code dialog call login instead of loginPw.
        findViewById<TextView>(R.id.tv_loginByCode).setOnClickListener {
            findViewById<TextView>(R.id.tv_get_code).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_code).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_pw).visibility = View.GONE
            findViewById<TextView>(R.id.tv_loginByCode).visibility = View.GONE
            findViewById<TextView>(R.id.tv_forgetPw).visibility = View.GONE
            findViewById<TextView>(R.id.tv_loginByPw).visibility = View.VISIBLE
        }

        // Mirror of the SMS switch: hiding et_code sends later logins through loginPw.
        findViewById<TextView>(R.id.tv_loginByPw).setOnClickListener {
            findViewById<TextView>(R.id.tv_get_code).visibility = View.GONE
            findViewById<EditText>(R.id.et_code).visibility = View.GONE
            findViewById<EditText>(R.id.et_pw).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_loginByCode).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_forgetPw).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_loginByPw).visibility = View.GONE
        }

        // 忘记密码
        findViewById<TextView>(R.id.tv_forgetPw).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                showToast("手机号不能为空")
                return@setOnClickListener
            }
            // The phone number travels to the reset screen as the "mobile" extra.
            startActivitySafely(Intent(this, DDSetPwCodeActivity::class.java)
                    .putExtra("mobile", findViewById<EditText>(R.id.et_phone).text.toString()))
        }

        // 登录
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The mode is read from et_code visibility. The first attempt passes a null image
            // code, and a retry with one happens from the dialog built in showImageCode.
            if (findViewById<EditText>(R.id.et_code).visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    showToast("手机号不能为空")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString())) {
                    showToast("验证码输入不能为空")
                    return@setOnClickListener
                }
                presenter.login(mActivity, findViewById<EditText>(R.id.et_phone).text.toString()
                        , findViewById<EditText>(R.id.et_code).text.toString(), null)

            } else {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    showToast("手机号不能为空")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_pw).text.toString())) {
                    showToast("密码输入不能为空")
                    return@setOnClickListener
                }
                presenter.loginPw(mActivity, findViewById<EditText>(R.id.et_phone).text.toString()
                        , findViewById<EditText>(R.id.et_pw).text.toString(), null)
            }
        }
    }

    override fun onBackPressed() {
        // In SMS mode the user must confirm, because the code may still be on its way. Confirm
        // calls finish() directly, and cancel keeps the screen open.
        if (findViewById<EditText>(R.id.et_code).visibility == View.VISIBLE) {
            IosDialogBuilder()
                    .setTitle("温馨提醒")
                    .setMessage("验证码短信可能略有延迟，确定返回并重新开始？")
                    .setCommit("确认")
                    .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                    .setCancel("取消")
                    .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                    .setCommitListener({ dialog, which -> finish() }).show(this as FragmentActivity)
        }else{
            super.onBackPressed()
        }
    }

    /**
     * 发送短信倒计时
     *
     * @param delayTime
     */
    override fun sentSmsDelay(delayTime: Int) {
        // Keeps the button disabled while the countdown runs; a delayTime of 60 shows "60s".
        findViewById<TextView>(R.id.tv_get_code).isEnabled = false
        findViewById<TextView>(R.id.tv_get_code).text = delayTime.toString() + "s"
    }

    /**
     * 登录成功
     */
    override fun loginOk() {
        EventBus.getDefault().post(LoginEvent())
        // The synchronous send runs registered receivers before returning, so they see the login
        // before finish() is called.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcastSync(Intent("onUserLogin"))
        finish()
    }

    /**
     * 发送短信结束
     */
    override fun setSmsAgain() {
        // Ends the countdown state so the user can request another code.
        findViewById<TextView>(R.id.tv_get_code).isEnabled = true
        findViewById<TextView>(R.id.tv_get_code).text = "重新发送"

    }

    /**
     * 是否设置密码
     *
     * @param b
     */
    override fun isSetPwResult(b: Boolean) {
        isSetPw = b
        // When true, the switch to password mode is shown whatever the current mode is; when false
        // it is hidden, so password login cannot be chosen.
        if (isSetPw) {
            findViewById<TextView>(R.id.tv_loginByPw).visibility = View.VISIBLE
        } else
            findViewById<TextView>(R.id.tv_loginByPw).visibility = View.GONE

    }

    /**
     * 触发弹出图片验证码弹窗
     *
     * @param bitmap
     */
    override fun showImageCode(bitmap: Bitmap) {
        if (mImageCodeDlgFrag == null) {
            mImageCodeDlgFrag = InputImageCodeDlgFrag()
            mImageCodeDlgFrag!!.setupConfirmListener(object : InputImageCodeDlgFrag.OnConfirmClickListener {
                override fun onClick(imageCode: String) {
                    // Confirm repeats the same call btn_next would make, reading the fields again
                    // at that moment and adding the typed image code.
                    mImageCodeDlgFrag!!.dismiss()
                    if (findViewById<EditText>(R.id.et_code).visibility == View.VISIBLE) {
                        presenter.login(mActivity, findViewById<EditText>(R.id.et_phone).text.toString()
                                , findViewById<EditText>(R.id.et_code).text.toString(), imageCode)
                    } else {
                        presenter.loginPw(mActivity, findViewById<EditText>(R.id.et_phone).text.toString()
                                , findViewById<EditText>(R.id.et_pw).text.toString(), imageCode)
                    }
                }
            })
            // Tapping the image asks the presenter for a fresh image code for the phone number
            // currently entered.
            mImageCodeDlgFrag!!.setupImageCodeClickListener(View.OnClickListener { presenter.getImageCode(mActivity, findViewById<EditText>(R.id.et_phone).text.toString()) })
        }
        mImageCodeDlgFrag!!.setupImageCodeBitmap(bitmap)
        mImageCodeDlgFrag!!.setupMsg("请按要求输入验证码")

        // The visibility check keeps a repeated call from showing the dialog a second time; an
        // open dialog just gets the new bitmap and message.
        if (!mImageCodeDlgFrag!!.isVisible) {
            mImageCodeDlgFrag!!.show(supportFragmentManager, mImageCodeDlgFrag!!.tag)
        }
    }



    /**
     * Also receives the LoginEvent that loginOk posts, and events posted elsewhere, and finishes
     * the screen for each one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginEvent: LoginEvent) {
        finish()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_old_login
    }
}
