/*
 * Login entry screen that collects a phone number and hands it to DDVerifyCodeActivity.
 * MyEnableTextWatcher links et_phone to btn_next. A coloured agreement notice opens the
 * registration URL through the router's web view route. When next is clicked, the number is
 * checked with RegexUtil.isMobileSimple, and only a valid number starts verification with
 * isFromLogin set to true. A LoginEvent on the main thread finishes this screen once login
 * completes.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.HtmlUrl

import kotlinx.android.synthetic.main.dd_activity_ddlogin.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDLoginActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    /**
     * Kept as a field so the same watcher instance that is built in initViews is the one attached
     * to et_phone.
     */
    private var phoneWatcher: MyEnableTextWatcher? = null
    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_ddlogin
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("登录")
        setLeftClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // The watcher receives both the button and the field; it is attached below with
        // addTextChangedListener.
        phoneWatcher = MyEnableTextWatcher(btn_next, et_phone)
        val content = "点击“下一步”即表示您同意协议《注册协议》"
        val spannable = SpannableString(content)
        // Colours the text from the start of the agreement title to the end, so only the bracketed
        // title changes colour. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end take the
        // same colour.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_333333)),
                content.indexOf("《注册协议》"), content.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_pact.text = spannable
        tv_pact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The agreement page is opened by URL through the router, not by starting an
                // activity directly.
                bundle.putString("url", HtmlUrl.REGISTER_URL)
                UIRouter.getInstance().openUri(context, "Corelib://app/cordovaWebview", bundle)
            }

        })
        et_phone.addTextChangedListener(phoneWatcher)
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The format check runs again at click time. A number that fails it only shows a
                // toast and stays on this screen.
                if (RegexUtil.isMobileSimple(et_phone.text.toString())) {
                    // isFromLogin true tells the verify-code screen this is the login path; the
                    // phone-change screen passes false.
                    startActivity(Intent(this@DDLoginActivity, DDVerifyCodeActivity::class.java).putExtra("phone", et_phone.text.toString())
                            .putExtra("isFromLogin", true))
                } else {
                    showToast("请输入正确手机号")
                }
            }

        })
    }


    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    /**
     * Closes the login screen when a LoginEvent arrives, so back navigation does not return to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        finish()
    }
}
