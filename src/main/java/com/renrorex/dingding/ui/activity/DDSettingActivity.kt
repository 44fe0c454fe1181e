/*
 * Drives the settings screen: entry to the account or login pages, cache size and clearing, the
 * version row with an update check, the legal and about web pages, and logout. Login state is
 * shared through SpfUtils keys and StaticParams fields. The account row picks its target from
 * ISLOGIN and LAST_MOBILE, and onResume shows the logout button only while ISLOGIN is true.
 * Confirming logout starts the server logout call, reads UID, wipes the stored login data, unbinds
 * the push alias, posts LoginEvent and finishes. UID has to be read before clearLoginData, because
 * that call overwrites it with "".
 */
package com.renrorex.dingding.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.igexin.sdk.PushManager
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.view.ItemArrowRightView
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.DataCleanManager
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.libcore.util.StaticParams
import com.telvovan.updateapp.UpdateAppManager
import com.telvovan.updateapp.UpdateCallback
import com.telvovan.updateapp.bean.UpdateAppBean
import com.telvovan.updateapp.listener.IUpdateDialogFragmentListener
import com.privezo.library.ios.IosDialogBuilder
import org.greenrobot.eventbus.EventBus

/**
 * @name DDSettingActivity
 * describe 设置页面
 */
class DDSettingActivity : AppBaseActivity<BasePresenter<IBaseView>>(){
    /**
     *获取布局id方法
     */
    override fun getContentViewLayoutID(): Int
    = R.layout.dd_activity_setting

    /**
     *创建presenter
     */
    override fun createPresenter(): BasePresenter<IBaseView>
    = createBasePresenter()

    /**
     *创建presenter
     */
    protected fun createBasePresenter(): BasePresenter<IBaseView>
    = BasePresenter()

    /**
     *初始化变量方法
     */
    override fun initVariables() {
    }

    /**
     *初始化view方法
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("设置")
        findViewById<ItemArrowRightView>(R.id.ia_account).setOnClickListener{
            // This is a three-way choice. Logged in goes to DDAccountActivity. Logged out with a
            // non-empty LAST_MOBILE goes to DDOldLoginActivity, otherwise to DDLoginActivity.
            // clearLoginData never resets LAST_MOBILE, so a stored LAST_MOBILE sends a later visit
            // to the old-login screen.
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN,false)) {
                startActivity(Intent(this@DDSettingActivity, DDAccountActivity::class.java))
            } else {
                if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                    startActivity(Intent(this@DDSettingActivity, DDOldLoginActivity::class.java))
                } else {
                    startActivity(Intent(this@DDSettingActivity, DDLoginActivity::class.java))
                }
            }
        }
        // The cache size is computed once here and again only after a clear.
        findViewById<ItemArrowRightView>(R.id.ia_clear_cache).setRightText(DataCleanManager.getTotalCacheSize(this))
        findViewById<ItemArrowRightView>(R.id.ia_clear_cache).setOnClickListener{
            DataCleanManager.clearAllCache(this)
            showToast("缓存已清空")
            // The size is read again after clearAllCache so the row shows what is left.
            findViewById<ItemArrowRightView>(R.id.ia_clear_cache).setRightText(DataCleanManager.getTotalCacheSize(this))
        }
        // The version name gets a "v" prefix, for example "1.2.0" becomes "v1.2.0".
        findViewById<ItemArrowRightView>(R.id.ia_version).setRightText("v"+ToolUtils.getVersionName(this))
        findViewById<ItemArrowRightView>(R.id.ia_version).setOnClickListener{ initUpdate()  }
        // Legal and about open the same routed web view URI and differ only in the "url" value in
        // the bundle.
        findViewById<ItemArrowRightView>(R.id.ia_legal).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("url",HtmlUrl.REGISTER_URL)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
        findViewById<ItemArrowRightView>(R.id.ia_about).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("url",HtmlUrl.BANNER1)
            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
        }
        // Logout is behind a confirm dialog, and nothing runs if the user cancels.
        findViewById<Button>(R.id.btn_login_out).setOnClickListener{
            IosDialogBuilder()
                    .setTitle("提醒")
                    .setMessage("确认退出登录")
                    .setCommit("确认")
                    .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                    .setCancel("取消")
                    .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                        loginOut()
                        // UID must be read here, before clearLoginData empties it, or unBindAlias
                        // would get "".
                        val uid = SpfUtils.getInstance().getString(DDSpfKey.UID,"")
                        // loginOut was already started, and its result is not awaited, so the
                        // local data is cleared whatever the server answers.
                        clearLoginData()
                        //解除个推alias绑定
                        PushManager.getInstance().unBindAlias(mContext, uid, false);
                        // LoginEvent is posted on the default EventBus for any subscriber that
                        // reacts to a login change, and then this screen closes.
                        EventBus.getDefault().post(LoginEvent())
                        finish()
                    })
                    .show(this@DDSettingActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Visibility follows ISLOGIN on every resume, so a login made from this screen shows it.
        findViewById<Button>(R.id.btn_login_out).visibility =
                if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN,false)) View.VISIBLE else View.GONE
    }

    //清空登录信息
    private fun clearLoginData(){
        // Each stored login key is reset: strings to "", ISLOGIN to false and the status and org
        // flags to 0. The in-memory StaticParams below are reset the same way, so the stored and
        // the runtime state both read as logged out.
        SpfUtils.getInstance().put(DDSpfKey.UID,"")
        SpfUtils.getInstance().put(DDSpfKey.MOBILE,"")
        SpfUtils.getInstance().put(DDSpfKey.ISLOGIN,false)
        SpfUtils.getInstance().put(DDSpfKey.AUTH,"")
        SpfUtils.getInstance().put(DDSpfKey.ISORG,0)
        SpfUtils.getInstance().put(DDSpfKey.SUBDATASTATUS,0)
        SpfUtils.getInstance().put(DDSpfKey.AUTHSTATUS,0)
        SpfUtils.getInstance().put(DDSpfKey.IDCARDNO,"")
        SpfUtils.getInstance().put(DDSpfKey.MEMBERNAME,"")
        SpfUtils.getInstance().put(DDSpfKey.ORGANIZATIONNAME,"")
        SpfUtils.getInstance().put(DDSpfKey.AUDITFAILREASON,"")
        // StaticParams holds the session in memory, separate from the SpfUtils values above.
        StaticParams.token = ""
        StaticParams.userId = ""
        StaticParams.mobile = ""
        StaticParams.isLogin = false
    }

    //退出登录
    private fun loginOut(){
        (presenter as BasePresenter<*>).addSubscription(ClientManager.getClient()
                .create(IServerApi::class.java).loginOut()
                .compose(RxUtils.rxSchedulerHelper((presenter as BasePresenter<*>).view))
                .subscribe(object : BaseObjectObserver<String>(){
                    // Success and failure are both ignored, so the user sees nothing from the
                    // server logout.
                    override fun onSuccess(result: String?) {
                    }

                    override fun onFail(code: Int, message: String?) {
                    }
                }))
    }

    //检查更新
    private fun initUpdate() {
        // The update manager is built with this activity, the check URL and the app key.
        // Cancelling the update dialog does nothing, and when checkNewApp finds no newer build a
        // toast is shown.
        UpdateAppManager.Builder()
                .setActivity(this@DDSettingActivity)
                .setUpdateUrl("https://mmp.example/mmp/checkVersion")
                .setAppKey("YOUR_APP_KEY")
                .setUpdateDialogFragmentListener(object : IUpdateDialogFragmentListener {
                    override fun onUpdateDialogCancel(updateApp: UpdateAppBean) {
                    }
                })
                .build()
                .checkNewApp(object : UpdateCallback() {
                    override fun noNewApp(appName: String?) {
                        // The base noNewApp still runs before the toast.
                        super.noNewApp(appName)
                        this@DDSettingActivity.showToast("当前已是最新版本")
                    }
                })
    }
}
