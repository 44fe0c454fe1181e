/*
 * Phone-change screen that follows the same flow as login, with one more rule. The new number must
 * pass RegexUtil.isMobileSimple and must differ from the number stored under DDSpfKey.MOBILE in
 * SpfUtils. Only then is DDVerifyCodeActivity started, with isFromLogin set to false. A
 * ModifyPhoneSuccessEvent on the main thread finishes the screen.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.ui.activity.verifycode.DDVerifyCodeActivity
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.util.SpfUtils

import kotlinx.android.synthetic.main.dd_activity_modify_phone.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDModifyPhoneActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_modify_phone
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("修改手机号")
        setLeftClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // phoneWatcher is declared near the end of the class, but property initializers run at
        // construction, so the field exists before initViews assigns it.
        phoneWatcher = MyEnableTextWatcher(btn_next, et_phone)
        et_phone.addTextChangedListener(phoneWatcher)
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order: first the format, then equality with the stored mobile
                // number, so an invalid number never reaches the comparison.
                if (!RegexUtil.isMobileSimple(et_phone.text.toString())) {
                    showToast("请输入正确手机号")
                } else if (et_phone.text.toString() == SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")) {
                    showToast("新手机号与当前手机号不能一致")
                } else {
                    // isFromLogin false selects the phone-change path in the verify-code screen.
                    startActivity(Intent(this@DDModifyPhoneActivity, DDVerifyCodeActivity::class.java)
                            .putExtra("phone", et_phone.text.toString()).putExtra("isFromLogin", false))
                }
            }
        })
    }

    /**
     * Holds the watcher created in initViews; it is declared here rather than at the top of the
     * class.
     */
    private var phoneWatcher: MyEnableTextWatcher? = null
    /**
     * Closes this screen once verification reports that the change succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        finish()
    }
}
