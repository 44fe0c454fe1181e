/*
 * Settings screen that shows the account entry, cache size, app version, two web pages and a
 * logout button. The presenter is built with this activity as its view. The version row and the
 * logout dialog call its checkUpdate and loginOut. The presenter answers through noNewApp and
 * outFinish. Login state is read from DDDataManager on every resume and on each account click, so
 * the logout button and the account row follow the current session.
 */
package com.renrorex.dingding.ui.activity.setting

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.account.DDAccountActivity
import com.igexin.sdk.PushManager
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.util.DataCleanManager
import com.telvovan.ui.dialog.ios.IosDialogBuilder

import kotlinx.android.synthetic.main.dd_activity_setting.*

import org.greenrobot.eventbus.EventBus

class DDSettingActivity : DDBaseActivity(), DDSettingContract.DDSettingView {

    /**
     * Created as a field initializer with this activity as its view, so it exists before
     * setEventListener wires any click to it; the presenter's own annotated methods attach and
     * detach the view on the CREATE and DESTROY events.
     */
    val presenter = DDSettingPresenterImpl(this)

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("设置")
    }

    override fun onResume() {
        super.onResume()
        // The logout button is shown only when a login exists, so it cannot start a logout without
        // a session. It is checked on every resume, so a login made from this screen shows it.
        btn_login_out.visibility = if (DDDataManager.isLogin(this)) View.VISIBLE else View.GONE
    }

    override fun setEventListener() {
        super.setEventListener()

        // A logged-in user goes to the account page; anyone else is sent into the login flow
        // instead of an empty account screen.
        ia_account.setOnClickListener {
            if (DDDataManager.isLogin(this)) {
                startActivity(Intent(this, DDAccountActivity::class.java))
            } else {
                DDDataManager.doNewLogin(this)
            }
        }
        // The cache size is read once when the listeners are set up and read again after clearing,
        // so the label shows what is left after the clear, not the old size.
        ia_clear_cache.rightText = DataCleanManager.getTotalCacheSize(this)
        ia_clear_cache.setOnClickListener {
            DataCleanManager.clearAllCache(this)
            showToast("缓存已清空")
            ia_clear_cache.rightText = DataCleanManager.getTotalCacheSize(this)
        }
        // The version name gets a "v" prefix, so a version name of 1.2.0 is shown as v1.2.0.
        ia_version.rightText = "v" + ToolUtils.getAppVersionName(this)
        ia_version.setOnClickListener {
            presenter.checkUpdate(this)
        }
        // This row and the about row open the same routed web view URI and differ only in the
        // "url" extra they put in the bundle.
        ia_legal.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", HtmlUrl.REGISTER_URL)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
        ia_about.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", HtmlUrl.BANNER1)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
        // Logout goes through a confirmation dialog, and only its commit button calls
        // presenter.loginOut; cancelling leaves the session as it is.
        btn_login_out.setOnClickListener {
            IosDialogBuilder()
                .setTitle("温馨提醒")
                .setMessage("确认退出登录")
                .setCommit("确认")
                .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                .setCancel("取消")
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                .setCommitListener({ dialog, which ->
                    presenter.loginOut(this)
                })
                .show(this)
        }
    }

    /**
     * The presenter calls this only when the update check reports that no newer version exists.
     */
    override fun noNewApp() {
        showToast("当前已是最新版本!")
    }

    /**
     * Unbinds the push alias while the UID is still stored, clears the stored login, and posts
     * LoginEvent on the default EventBus before finishing, so subscribers hear of the change first.
     */
    override fun outFinish() {
        PushManager.getInstance().unBindAlias(mActivity, DDDataManager.Instance(mActivity).spfHelper.getString(DDSpfKey.UID, ""), false)
        DDDataManager.clearLoginInfo(this)
        EventBus.getDefault().post(LoginEvent())
        finish()
    }

}
