/*
 * Shows the account security screen with the masked phone number, the verification status and
 * whether a password is set. Its rows open the verification, change-phone and
 * set-or-change-password screens. The presenter returns the password check through isSetPwResult,
 * and main-thread EventBus handlers refresh each row after other screens change it.
 */
package com.renrorex.dingding.ui.activity.account

import android.content.Intent
import android.os.Bundle

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.account.DDAccountContract.DDAccountView
import com.renrorex.dingding.ui.activity.modifyphone.DDModifyPhoneActivity
import com.renrorex.dingding.ui.activity.modifypw.DDModifyPwActivity
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity
import com.renrorex.dingding.ui.activity.setpw.DDSetPwActivity
import com.telvovan.libcore.base.DDBaseActivity

import kotlinx.android.synthetic.main.dd_activity_account.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDAccountActivity : DDBaseActivity(), DDAccountView {

    /**
     * Built during field initialisation with this activity as its view.
     */
    private var presenter = DDAccountPresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("账户安全")
    }

    override fun setEventListener() {
        super.setEventListener()
        ll_auth.setOnClickListener { v ->
            startActivitySafely(Intent(this, DDRecruitActivity::class.java))
        }
        ll_modifyMobile.setOnClickListener { v ->
            startActivitySafely(Intent(this, DDModifyPhoneActivity::class.java))
        }
        // Mask the middle four digits of the phone number
        tv_mobile.text = DDDataManager.getMember(this).mobile.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")

        // The answer arrives later in isSetPwResult, and no click listener for the password row is
        // set here before that.
        presenter.isSetPw(mActivity, DDDataManager.getMember(this).mobile)
        tv_auth_status.text = DDDataManager.getAuthStatusName(this)
    }

    /**
     * Presenter failures also arrive as false, so an error shows "not set" and sends the row to
     * the set-password screen. The mobile is read again at click time and passed as the "mobile"
     * extra.
     */
    override fun isSetPwResult(data: Boolean) {
        if (data) {
            tv_pw_status.text = "已设置"
            ll_setPw.setOnClickListener { v ->
                startActivitySafely(Intent(this, DDModifyPwActivity::class.java).putExtra("mobile",
                    DDDataManager.getMember(this).mobile))
            }
        } else {
            tv_pw_status.text = "未设置"
            ll_setPw.setOnClickListener { v ->
                startActivitySafely(Intent(this, DDSetPwActivity::class.java).putExtra("mobile",
                    DDDataManager.getMember(this).mobile))
            }

        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_account
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPwEvent(event: SetPwSuccessEvent) {
        // Re-runs the check so the row switches to the change-password target once a password
        // exists.
        presenter.isSetPw(mActivity, DDDataManager.getMember(this).mobile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfo(event: UserInfoEvent) {
        tv_auth_status.text = DDDataManager.getAuthStatusName(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPhone(event: ModifyPhoneSuccessEvent) {
        // Reads the number from the saved MOBILE preference instead of getMember, with an empty
        // default. The pattern masks the first run of eleven digits, so 13812345678 becomes
        // 138****5678; shorter numbers stay unchanged.
        tv_mobile.text = DDDataManager.Instance(this).spfHelper.getString(DDSpfKey.MOBILE, "").replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    }
}
