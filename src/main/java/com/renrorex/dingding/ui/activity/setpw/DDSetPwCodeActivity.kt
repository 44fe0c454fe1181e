/*
 * Screen where the user enters the SMS code sent to the mobile number from the launching intent,
 * before choosing a new password. On start it asks the presenter to send a code. The presenter's
 * countdown calls showCountdown and then finishPage to switch the resend link between a disabled
 * seconds label and an enabled resend label. Pressing next submits the code. Success opens
 * DDSetPwActivity, and a captcha-required failure comes back through showCaptcha so the code can
 * be resubmitted with an image code.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.renrorex.dingding.ui.view.InputImageCodeDlgFrag
import com.renrorex.dingding.ui.view.SmsBackDialog
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.AppBaseActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDSetPwCodeActivity : AppBaseActivity<DDSetPwCodeContract.DDSetPwCodePresenter>(), DDSetPwCodeContract.DDSetPwCodeView {

    /**
     * Read once from the intent. Every presenter call and the next screen reuse this number.
     */
    private var mobile: String = ""

    private var textWatcher: MyEnableTextWatcher? = null

    /**
     * Created on the first captcha request and then kept, so later requests only swap its image
     * and message.
     */
    private var imageCodeDialog: InputImageCodeDlgFrag? = null

    override fun createPresenter(): DDSetPwCodeContract.DDSetPwCodePresenter {
        return newPresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_set_pw_code
    }

    override fun initVariables() {
        mobile = this.intent.getStringExtra("mobile")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("设置密码")
        // The title bar's back arrow goes through onBackPressed, so it gets the same dialog as the
        // system back key.
        setLeftClick(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@DDSetPwCodeActivity.onBackPressed()
            }
        })

        textWatcher = MyEnableTextWatcher(findViewById(R.id.btn_next) as Button?, findViewById(R.id.et_code) as EditText?)

        // Requests the first SMS code as soon as the views exist. On success the presenter starts
        // a 60-second countdown.
        getPresenter().verifyCode(this.mobile, "2")

        (findViewById(R.id.et_code) as EditText).addTextChangedListener(textWatcher)

        (findViewById(R.id.btn_next) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Submits with no image code. If the server demands one, the presenter fetches a
                // captcha, and the dialog's confirm button submits again.
                getPresenter().submitNewPassword(this@DDSetPwCodeActivity.mobile, (findViewById(R.id.et_code) as EditText).text.toString(), "2", null)
            }
        })

        (findViewById(R.id.tv_get_code) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Resend uses the same request as the first send, so a successful resend restarts
                // the countdown.
                getPresenter().verifyCode(this@DDSetPwCodeActivity.mobile, "2")
            }
        })
    }

    protected fun newPresenter(): DDSetPwCodeContract.DDSetPwCodePresenter {
        return DDSetPwCodePresenterImpl(this)
    }

    override fun showSuccess() {
        // Passes the number and an isLoginFrom flag along. This screen is not finished here; the
        // event handlers below close it.
        startActivity(Intent(this, DDSetPwActivity::class.java)
                .putExtra("mobile", this.mobile)
                .putExtra("isLoginFrom", true))
    }

    override fun onBackPressed() {
        // Does not call super, so back never leaves the screen directly. The SmsBackDialog
        // constructor is given this activity.
        SmsBackDialog(this)
    }

    /**
     * Runs when the countdown completes, making the resend link clickable again.
     */
    override fun finishPage() {
        (findViewById(R.id.tv_get_code) as TextView).setEnabled(true);
        (findViewById(R.id.tv_get_code) as TextView).setText("重新发送");
    }

    /**
     * Keeps the link disabled while counting, so it cannot start a second request mid-countdown.
     */
    override fun showCountdown(time: Int) {
        (findViewById(R.id.tv_get_code) as TextView).setEnabled(false);
        (findViewById(R.id.tv_get_code) as TextView).setText(time.toString() + "s");
    }

    override fun showCaptcha(bitmap: Bitmap?) {
        if (imageCodeDialog == null) {
            imageCodeDialog = InputImageCodeDlgFrag()
            imageCodeDialog!!.setupConfirmListener(object : InputImageCodeDlgFrag.OnConfirmClickListener {
                override fun onClick(imageCode: String) {
                    imageCodeDialog!!.dismiss()
                    // 携带图形验证码重新提交
                    getPresenter().submitNewPassword(this@DDSetPwCodeActivity.mobile, (findViewById(R.id.et_code) as EditText).text.toString(), "2", imageCode)
                }
            })
            // Tapping the image fetches a new captcha. It comes back through showCaptcha and
            // replaces the bitmap on this same dialog.
            imageCodeDialog!!.setupImageCodeClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getPresenter().requestSmsCode(this@DDSetPwCodeActivity.mobile)
                }
            })

        }
        imageCodeDialog!!.setupImageCodeBitmap(bitmap)
        imageCodeDialog!!.setupMsg("请按要求输入验证码")
        // Skips show when the dialog is already visible, so a refreshed captcha updates the open
        // dialog in place.
        if (!imageCodeDialog!!.isVisible) {
            imageCodeDialog!!.show(supportFragmentManager, imageCodeDialog!!.tag)
        }

    }


    /**
     * Either event closes this screen on the main thread once it is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwEvent(event: SetPwSuccessEvent) {
        finish()
    }
}
