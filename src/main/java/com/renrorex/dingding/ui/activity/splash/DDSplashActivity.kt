/*
 * Shows the splash screen once storage permission is granted, then sends the user on to either the
 * welcome pages or the main screen. initData sets up networking on the SplashApiHelper field
 * before asking for permission, and that helper reaches the presenter only inside the grant
 * callback. When the splash ends, the presenter calls showSplashFinish, which runs jump and then
 * closes this activity. A result with request code 10011 also runs jump, and
 * WDSplashHelper.destroy is called in onDestroy.
 */
package com.renrorex.dingding.ui.activity.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle

import com.renrorex.dingding.R
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.ui.activity.main.DDMainActivity
import com.renrorex.dingding.ui.activity.welcome.DDWelcomeActivity
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.mmplib.splashview.WDSplashHelper
import com.telvovan.mmplib.splashview.http.SplashApiHelper

class DDSplashActivity : DDBaseActivity(), DDSplashContract.DDSplashView {

    var presenter = DDSplashPresenterImpl(this)
    var splashApiHelper: SplashApiHelper = SplashApiHelper()

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_splash
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitleVisible(false)
        // Runs before the permission request, so the helper is already set up when the grant
        // callback hands it to the presenter.
        splashApiHelper.initNet(this)
        PermissionUtil.requestPermission(this, object : PermissionUtil.IPermissionListener{
            override fun permissionGranted() {
                // The qualified this is needed because a plain this here would be the anonymous
                // listener, not the activity.
                presenter.showSplash(this@DDSplashActivity, splashApiHelper)
            }

            override fun permissionDenied() {

            }
        }, "读取sdCard", Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    override fun showSplashFinish() {
        jump();
        // finish runs after the next screen is started, so pressing back from there does not
        // return to the splash.
        finish()
    }

    private fun jump() {
        // A stored version below 252 goes through the welcome pages first
        if (DDDataManager.Instance(this).spfHelper.getInt(DDSpfKey.LAST_APP_VERSION, 0) < 252) {
            startActivitySafely(Intent(this, DDWelcomeActivity::class.java))
        } else {
            startActivitySafely(Intent(this, DDMainActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WDSplashHelper.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // Unlike showSplashFinish, this path starts the next screen without calling finish.
            10011 -> {jump()}
            else -> {}
        }
    }
}
