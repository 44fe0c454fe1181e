/*
 * Defines the splash contract: the presenter gets an Activity and a SplashApiHelper to show the
 * splash, and reports the end back through the view's single callback.
 */
package com.renrorex.dingding.ui.activity.splash

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.mmplib.splashview.http.SplashApiHelper

interface DDSplashContract {

    interface DDSplashView : WDIBaseView {
        fun showSplashFinish()
    }

    abstract class DDSplashPresenter(view: DDSplashView) : WDBasePresenter<DDSplashView>(view) {
        abstract fun showSplash(context: Activity, splashApiHelper: SplashApiHelper)
    }
}
