/*
 * Serves as the entry screen for collection certification and chooses where Next leads. When the
 * user is logged in, initData requests the auth status and sets isAuth when the returned list has
 * entries. The click handler reads isAuth and the stored member. It sends logged-out users to
 * login, blocks memberAuthType 2 with a toast, opens DDAuthActivity when isAuth is false, and
 * otherwise opens DDAuthResultActivity.
 */
package com.renrorex.dingding.ui.activity.recruit

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.ui.activity.auth.DDAuthActivity
import com.renrorex.dingding.ui.activity.auth.DDAuthResultActivity
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.AuthStatusBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDRecruitActivity : DDBaseActivity() {
    /**
     * Written only by the status callback. It stays false when the user is logged out, when the
     * request fails, and until the response arrives.
     */
    private var isAuth = false
    override fun getContentViewLayoutID() = R.layout.activity_dd_recruit

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTitle("催收认证")

        if (DDDataManager.isLogin(mActivity)) {
            DDDataManager.Instance(mActivity).authStatus()
                    .subscribe(object : DDBaseSubscriber<List<AuthStatusBean>>(mActivity) {
                        override fun onSuccess(data: List<AuthStatusBean>?) {
                            // A null or empty list gives false, and any entry at all gives true,
                            // whatever its contents.
                            isAuth = data != null && data.isNotEmpty()
                        }

                        override fun onFail(code: Int, message: String?) {
                            showToast(message)
                        }
                    })
        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (DDDataManager.isLogin(mActivity)) {
                // This check comes first, so memberAuthType 2 users reach neither auth screen,
                // whatever isAuth holds.
                if (DDDataManager.getMember(mActivity).memberAuthType == 2) {
                    showToast("该手机号不支持认证")
                } else if (!isAuth) {
                    startActivity(Intent(mActivity, DDAuthActivity::class.java))
                } else {
                    startActivity(Intent(mActivity, DDAuthResultActivity::class.java))
                }
            } else {
                // The status request runs only in initData, so isAuth is not fetched again after
                // this login.
                DDDataManager.doNewLogin(mActivity)
            }
        }
    }
}
