/*
 * Declares the callbacks the old-user login screen implements and the abstract presenter
 * operations it calls, linking both to the shared base view and presenter types.
 */
package com.renrorex.dingding.ui.activity.oldlogin

import android.app.Activity
import android.graphics.Bitmap

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

/**
 * @describe 老用户登录界面抽取业务
 */

interface DDOldLoginContract {
    interface DDOldLoginView : WDIBaseView {

        fun sentSmsDelay(delayTime:Int)

        fun loginOk()

        fun setSmsAgain()

        fun isSetPwResult(b: Boolean)
        fun showImageCode(bitmap: Bitmap)

    }

    /**
     * The view is handed to the base presenter through the constructor, so each presenter serves
     * exactly one view.
     */
    abstract class DDOldLoginPresenter(view: DDOldLoginContract.DDOldLoginView) : WDBasePresenter<DDOldLoginView>(view) {

        abstract fun isSetPw(context: Activity, mobile: String)

        abstract fun sendSms(time: Int)

        abstract fun getSmsCode(context: Activity, mobileNo: String, type: Int)

        abstract fun getImageCode(context: Activity, mobileNo: String)

        /**
         * A null imgCode means no image code has been asked for yet; loginPw follows the same
         * convention.
         */
        abstract fun login(context: Activity, mobileNo: String, verCode: String, imgCode: String?)

        abstract fun loginPw(context: Activity, mobileNo: String, password: String, imageCode: String?)

    }
}
