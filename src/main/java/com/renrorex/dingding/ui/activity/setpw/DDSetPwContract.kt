/*
 * Declares the contract between the set-password screen and its presenter: the view adds nothing
 * to the base view, and the presenter must implement setPw.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDSetPwContract {

    interface DDSetPwView : WDIBaseView

    abstract class DDSetPwPresenter(view: DDSetPwView) : WDBasePresenter<DDSetPwView>(view) {

        abstract fun setPw(context: Activity,
                           mobile: String,
                           password: String,
                           qrPw: String)

    }

}
