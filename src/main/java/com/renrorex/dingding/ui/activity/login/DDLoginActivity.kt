/*
 * Login screen that takes a phone number, checks its format and passes it on to the
 * verification-code screen, with a tappable link to the service agreement. initData styles the
 * link and wires the text watcher, setEventListener adds the click handlers, and the screen
 * finishes itself when a LoginEvent arrives.
 */
package com.renrorex.dingding.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.HtmlUrl

import kotlinx.android.synthetic.main.dd_activity_ddlogin.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDLoginActivity : DDBaseActivity() {


    private lateinit var mMyEnableTextWatcher: MyEnableTextWatcher

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val contentStr = "继续即同意《用户服务协议》"
        val spanStr = SpannableString(contentStr)
        // The span runs from the index of the opening bracket, 5, to 13, which is the full length
        // of the 13-character string, so only the bracketed agreement title is recolored.
        spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_333333)), contentStr.indexOf("《用户服务协议》"), 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_pact.text = spanStr

        // The watcher is built with both the button and the phone field and is then registered on
        // the field, so it sees every edit.
        mMyEnableTextWatcher = MyEnableTextWatcher(btn_next, et_phone)
        et_phone.addTextChangedListener(mMyEnableTextWatcher)


    }

    override fun setEventListener() {

        super.setEventListener()
        tv_pact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle()
                bundle.putString("url", HtmlUrl.REGISTER_URL)
                UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
            }
        })

        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only a number that passes the simple mobile check moves on, carrying the phone
                // and an isFromLogin flag of true as extras; any other input only shows a toast.
                if (RegexUtil.isMobileSimple(et_phone.text.toString())) {
                    startActivitySafely(Intent(this@DDLoginActivity, DDVerifyCodeActivity::class.java)
                            .putExtra("phone", et_phone.text.toString())
                            .putExtra("isFromLogin", true))
                } else {
                    showToast("请输入正确手机号")
                }
            }

        })

    }


    /**
     * Runs on the main thread when a LoginEvent is posted and finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        finish()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_ddlogin
    }

}
