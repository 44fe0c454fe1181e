/*
 * Runs the set-password screen. It reads the mobile number and a flag from the launching intent,
 * and lets the user switch each of the two password fields between plain and hidden text. On
 * tapping next, it checks the entries in order: length, then match, then character rule. It stops
 * at the first failure with a toast, so the presenter only gets passwords that pass all three
 * checks.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import com.renrorex.dingding.R
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.commonlib.view.MyEnableTextWatcher
import com.telvovan.libcore.base.DDBaseActivity
import kotlinx.android.synthetic.main.dd_activity_set_pw.*

class DDSetPwActivity : DDBaseActivity(), DDSetPwContract.DDSetPwView {

    private var presenter: DDSetPwPresenterImpl = DDSetPwPresenterImpl(this)

    private var mobile: String = ""

    // Defaults to false when the intent carries no such extra.
    private var isLoginFrom: Boolean = false

    private lateinit var mMyEnableTextWatcher: MyEnableTextWatcher

    override fun getContentViewLayoutID(): Int = R.layout.dd_activity_set_pw

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        mobile = intent.getStringExtra("mobile")

        isLoginFrom = intent.getBooleanExtra("isLoginFrom", isLoginFrom)

        // One watcher instance is built with the next button and both fields and attached to both,
        // so an edit in either field reaches the same object.
        mMyEnableTextWatcher = MyEnableTextWatcher(btn_next, et_pw1, et_pw2)
        et_pw1.addTextChangedListener(mMyEnableTextWatcher)
        et_pw2.addTextChangedListener(mMyEnableTextWatcher)
    }

    override fun setEventListener() {
        super.setEventListener()

        iv_eye1.setOnCheckedChangeListener { _, isCheck: Boolean ->
            when (isCheck) {
                true -> et_pw1.transformationMethod = HideReturnsTransformationMethod
                        .getInstance()
                false -> et_pw1.transformationMethod = PasswordTransformationMethod
                        .getInstance()
            }
            // Swapping the transformation method can move the cursor, so this puts it back after
            // the last character.
            et_pw1.setSelection(et_pw1.text.length)
        }

        iv_eye2.setOnCheckedChangeListener { _, isCheck: Boolean ->
            when (isCheck) {
                true -> et_pw2.transformationMethod = HideReturnsTransformationMethod
                        .getInstance()
                false -> et_pw2.transformationMethod = PasswordTransformationMethod
                        .getInstance()
            }
            et_pw2.setSelection(et_pw2.text.length)
        }

        btn_next.setOnClickListener {
            // Both entries must be 8 to 16 characters inclusive: 7 or 17 characters is rejected,
            // while 8 and 16 pass.
            if (et_pw1.text.length < 8 || et_pw1.text.length > 16 || et_pw2.text.length < 8
                    || et_pw2.text.length > 16) {
                showToast("请输入正确长度的密码")
                return@setOnClickListener
            }
            if (et_pw1.text.toString() != et_pw2.text.toString()) {
                showToast("请两次输入一致的密码")
                return@setOnClickListener
            }
            // Only the first entry is tested here, which is enough because the previous check
            // guarantees both entries are equal.
            if (!RegexUtil.isPw(et_pw1.text.toString())) {
                showToast("请输入数字字母混合规则的密码")
                return@setOnClickListener
            }
            presenter.setPw(this, mobile, et_pw1.text.toString(), et_pw2.text.toString())
        }
    }
}
