/*
 * Builds a splash view, hands it to SplashApiHelper and then asks the helper to fetch and show the
 * splash. When the splash signals jumpOver, the presenter tells the view to finish through
 * view.safeExecute. The view is attached and detached by methods tagged with the CREATE and
 * DESTROY lifecycle events.
 */
package com.renrorex.dingding.ui.activity.splash

import android.app.Activity
import android.graphics.Color
import android.view.animation.AlphaAnimation

import com.renrorex.dingding.R
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.mmplib.splashview.WDSplashHelper
import com.telvovan.mmplib.splashview.WDSplashView
import com.telvovan.mmplib.splashview.http.SplashApiHelper

class DDSplashPresenterImpl(view: DDSplashContract.DDSplashView) : DDSplashContract.DDSplashPresenter(view) {

    override fun showSplash(context: Activity, splashApiHelper: SplashApiHelper) {
        // An alpha animation from 1 to 1 keeps full opacity for its 1000 ms, so dismissal is a
        // one-second hold with no visible fade.
        var animation: AlphaAnimation? = AlphaAnimation(1f, 1f)
        animation?.duration = 1000
        // The color setters receive color ints parsed from hex strings, not resource ids.
        splashApiHelper.setSplashView(
                WDSplashHelper.getBuilder(context)
                        .defaultRes(R.drawable.dd_bg_splash)
                        .countDown(0)
                        .textSizeDp(10)
                        .textBackgroundSizeDp(35)
                        .textMarginDp(12)
                        .textColorRes(Color.parseColor("#ffffff"))
                        .textBackgroudColorRes(Color.parseColor("#888888"))
                        .setLogoRes(R.mipmap.ic_launcher)
                        .dismissAnimation(animation)
                        .listenr(object : WDSplashView.OnClickSplashListener {
                            override fun jumpOver() {
                                // The call goes through the presenter's view reference, which ends
                                // up in the activity's showSplashFinish.
                                view.safeExecute(ViewRunnable { it -> it.showSplashFinish() })
                            }

                            override fun clickSplash(link: String?) {

                            }
                        })
                        .build())
        // Runs after setSplashView, so the configured view is already in place when the config is
        // fetched and shown.
        splashApiHelper.getAdConfigAndShow("wd_app_17tlk_product")
    }

    /**
     * Attach on CREATE and detach on DESTROY bracket the view's lifetime for this presenter.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView();
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView();
    }
}
