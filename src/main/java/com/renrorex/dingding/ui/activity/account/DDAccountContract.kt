/*
 * Defines the account screen contract: the view receives the password-set result, and the
 * presenter runs that check for an activity and mobile.
 */
package com.renrorex.dingding.ui.activity.account

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDAccountContract {
    interface DDAccountView : WDIBaseView {
        fun isSetPwResult(data: Boolean)
    }

    abstract class DDAccountPresenter(view: DDAccountView) : WDBasePresenter<DDAccountView>(view) {
        abstract fun isSetPw(context: Activity, mobile: String)
    }
}
