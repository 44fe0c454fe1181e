/*
 * Pairs the settings view's two callbacks, noNewApp and outFinish, with the presenter's loginOut
 * and checkUpdate, each of which takes the calling Activity as its context.
 */
package com.renrorex.dingding.ui.activity.setting

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDSettingContract {

    interface DDSettingView : WDIBaseView {
        fun noNewApp()

        fun outFinish()
    }

    abstract class DDSettingPresenter(view: DDSettingView) : WDBasePresenter<DDSettingContract.DDSettingView>(view) {
        abstract fun loginOut(context: Activity)
        abstract fun checkUpdate(context: Activity)
    }
}
