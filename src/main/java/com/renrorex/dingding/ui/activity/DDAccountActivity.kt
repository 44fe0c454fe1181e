/*
 * Shows the account-security screen: the masked phone number, whether a password is set and the
 * real-name verification state, with rows that open the matching follow-up screens. initViews
 * fills the phone text from preferences, asks the server for password status through the
 * presenter, and maps the stored verification flags to a label. The EventBus handlers at the end
 * repeat these same three refreshes when another screen posts a success or user-info event, so
 * each part of the screen can update on its own.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.auth.DDNameAuthActivity
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDAccountActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    /**
     * Delegates to newPresenter, so the activity runs with a plain BasePresenter and all its logic
     * stays in this class.
     */
    public override fun createPresenter(): BasePresenter<IBaseView> {
        return newPresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_account
    }

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("账户安全")
        setLeftClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<LinearLayout>(R.id.ll_auth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@DDAccountActivity, DDNameAuthActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.ll_modifyMobile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@DDAccountActivity, DDModifyPhoneActivity::class.java))
            }
        })
        // The stored number is masked by keeping the first three and last four of each run of
        // eleven digits: 13812345678 becomes 138****5678. A value with no such run, including the
        // empty default, is shown unchanged.
        findViewById<TextView>(R.id.tv_mobile).text = SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "").replace(("(\\d{3})\\d{4}(\\d{4})").toRegex(), "$1****$2")
        // Password status comes from the server asynchronously, while verification status is read
        // synchronously from preferences; the two calls are independent.
        loadPwStatus()
        refreshAuthStatus()
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    private fun loadPwStatus() {
        // The server is queried with the stored mobile number, and the subscription is handed to
        // the presenter instead of being held here.
        presenter.addSubscription(
                ClientManager.getClient().create(IServerApi::class.java)
                        .checkPwd(SpfUtils.getInstance().getString(DDSpfKey.MOBILE, ""))
                        .compose(RxUtils.rxSchedulerHelper(presenter.getView()))
                        .subscribe(object : BaseObjectObserver<Boolean>() {
                            public override fun onSuccess(data: Boolean?) {
                                applyPwStatus(data)
                            }

                            // On failure the status text is left as it is, but the row still opens
                            // DDSetPwActivity, so it stays clickable.
                            public override fun onFail(code: Int, msg: String?) {
                                findViewById<LinearLayout>(R.id.ll_setPw).setOnClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                startActivity(Intent(this@DDAccountActivity, DDSetPwActivity::class.java)
                                                        .putExtra("mobile", SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")))
                                            }
                                        })
                            }

                            // Three cases are possible: true shows 已设置 and opens
                            // DDModifyPwActivity; false and null both show 未设置 and open
                            // DDSetPwActivity. Each call replaces the row's earlier click
                            // listener, so calling this again after a change switches the target
                            // screen.
                            fun applyPwStatus(data: Boolean?) {
                                if (data != null) {
                                    if (data) {
                                        findViewById<TextView>(R.id.tv_pw_status).setText("已设置")
                                        findViewById<LinearLayout>(R.id.ll_setPw).setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                startActivity(Intent(this@DDAccountActivity, DDModifyPwActivity::class.java)
                                                        .putExtra("mobile", SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")))
                                            }
                                        })//已经设置密码
                                    } else {
                                        findViewById<TextView>(R.id.tv_pw_status).setText("未设置")
                                        findViewById<LinearLayout>(R.id.ll_setPw).setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                startActivity(Intent(this@DDAccountActivity, DDSetPwActivity::class.java)
                                                        .putExtra("mobile", SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")))
                                            }
                                        })//去设置密码
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_pw_status).setText("未设置")
                                    findViewById<LinearLayout>(R.id.ll_setPw).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            startActivity(Intent(this@DDAccountActivity, DDSetPwActivity::class.java)
                                                    .putExtra("mobile", SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "")))
                                        }
                                    })//去设置密码
                                }
                            }
                        })
        )
    }

    /**
     * 刷新认证信息
     */
    private fun refreshAuthStatus() {
        // AUTHSTATUS 1 defers to SUBDATASTATUS. For example, AUTHSTATUS=1 with SUBDATASTATUS=2
        // shows 认证中, and a missing SUBDATASTATUS reads as 0 and shows 未认证. Otherwise AUTHSTATUS 0,
        // 2 or 3 sets the label directly. Any other value, such as 4, leaves the existing text
        // unchanged.
        if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 1) {
            if (SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0) == 1) {
                findViewById<TextView>(R.id.tv_auth_status).setText("已认证")
            } else if (SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0) == 2) {
                findViewById<TextView>(R.id.tv_auth_status).setText("认证中")
            } else if (SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0) == 3) {
                findViewById<TextView>(R.id.tv_auth_status).setText("认证失败")
            } else {
                findViewById<TextView>(R.id.tv_auth_status).setText("未认证")
            }
        } else if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 0) {
            findViewById<TextView>(R.id.tv_auth_status).setText("未认证")
        } else if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 2) {
            findViewById<TextView>(R.id.tv_auth_status).setText("认证中")
        } else if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 3) {
            findViewById<TextView>(R.id.tv_auth_status).setText("认证失败")
        }
    }

    /**
     * Runs on the main thread because it ends in view updates. It queries the server again so the
     * password row can switch from the set screen to the modify screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwEvent(event: SetPwSuccessEvent) {
        loadPwStatus()
    }

    /**
     * Only re-reads the stored flags, so it relies on the stored values being current when the
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfo(event: UserInfoEvent) {
        refreshAuthStatus()
    }

    /**
     * Re-reads and re-masks the stored number with the same pattern as initViews, so the header
     * matches after a phone change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        findViewById<TextView>(R.id.tv_mobile).text = SpfUtils.getInstance().getString(DDSpfKey.MOBILE, "").replace(("(\\d{3})\\d{4}(\\d{4})").toRegex(), "$1****$2")
    }
}
