/*
 * Opens the app by showing the version name and requesting external storage write permission. Once
 * permission is granted, it runs the update manager's resource check before routing onward. When
 * that check succeeds it waits one second, then opens DDWelcomeActivity if the stored
 * LAST_APP_VERSION is below 100 and MainActivity otherwise, and finishes itself in both cases. If
 * permission is refused, a dialog offers to open this app's system settings page instead.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import com.renrorex.dingding.MainActivity
import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDSpfKey
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.util.SpfUtils
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener
import com.zalbelor.update.commupdate.manager.UpdateManager
import kotlinx.android.synthetic.main.activity_splash.*
import rx.Observer

class SplashActivity : AppBaseActivity<Any>() {

    override fun createPresenter(): Any = buildPresenter()

    override fun getContentViewLayoutID(): Int = R.layout.activity_splash

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleBarVisiable(false)
        tv_version.text = "版本号:"+ToolUtils.getAppVersionName(this)
        val rxPermissions = RxPermissions(this)
        // The RxPermissions stream emits one Boolean for the single requested permission: true
        // leads to the update check and false to the settings dialog.
        rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Observer<Boolean> {
            override fun onNext(t: Boolean?) {
                if (t!!){
                    // Navigation happens only inside success, so until the check reports success
                    // the splash stays on screen.
                    UpdateManager.getInit(this@SplashActivity).checkCordovaResource("wd_app_17tlk_product", "1.0.0", "1.0.0", object : HttpRequestCallBackListener {
                        override fun success() {
                            // First launch of this version shows the guide pages
                            Handler().postDelayed({
                                // The value defaults to 0 when it was never stored, so a first
                                // launch goes to the guide. DDWelcomeActivity writes 100 when its
                                // last page is selected, and after that this branch opens
                                // MainActivity.
                                if (SpfUtils.getInstance().getInt(DDSpfKey.LAST_APP_VERSION, 0)<100){
                                    startActivity(Intent(this@SplashActivity, DDWelcomeActivity::class.java))
                                }else{
                                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                                }
                                // Finishing after either startActivity call removes the splash
                                // from the back stack.
                                finish()
                            }, 1000)
                        }
                    })

                }else{
                    val dialog = AlertDialog.Builder(this@SplashActivity)
                    dialog.setTitle("注意")
                    dialog.setMessage("当前应用缺少读取sdCard权限。\n\n请点击设置-权限-打开所需权限")
                    dialog.setNegativeButton("取消", { dialog, which -> dialog.dismiss() })
                    dialog.setPositiveButton("设置", { dialog, which ->
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.data = Uri.parse("package:" + packageName)
                        startActivity(intent)
                        dialog.dismiss()
                    })
                    dialog.show()
                }
            }

            override fun onCompleted() {}
            override fun onError(e: Throwable) {}
        })
    }

    override fun initVariables() {}

    protected fun buildPresenter(): BasePresenter<IBaseView> = BasePresenter()

}
