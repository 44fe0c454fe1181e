/*
 * Declares the password-change contract: a view with only the base view abilities, and an abstract
 * presenter bound to it that exposes one modifyPw call.
 */
package com.renrorex.dingding.ui.activity.modifypw

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDModifyPwContract {
    interface DDModifyPwView : WDIBaseView

    abstract class DDModifyPwPresenter(view: DDModifyPwView) : WDBasePresenter<DDModifyPwView>(view) {
        abstract fun modifyPw(context: Activity, mobile: String, oldPw: String, newPw: String, newQrPw: String)
    }
}
