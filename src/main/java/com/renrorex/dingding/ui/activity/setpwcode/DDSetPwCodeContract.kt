/*
 * Pairs a view with a presenter for the SMS-code step. The presenter takes the activity and the
 * mobile number to request, verify or refresh codes, and reports the results through the view's
 * four callbacks.
 */
package com.renrorex.dingding.ui.activity.setpwcode

import android.app.Activity
import android.graphics.Bitmap

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDSetPwCodeContract{
    interface DDSetPwCodeView : WDIBaseView{
        fun codeOk()
        fun setSmsAgain()
        fun sentSmsDelay(delayTime: Int)
        fun showImageCode(bitmap: Bitmap)
    }

    abstract class DDSetPwCodePresenter(view: DDSetPwCodeView) : WDBasePresenter<DDSetPwCodeView>(view){
        /**
         * imgCode is null unless an image code has been requested.
         */
        abstract fun verifyCode(context: Activity, mobileNo:String , verCode: String, type: Int, imgCode: String?)
        abstract fun getSmsCode(context:Activity, mobileNo: String, type: Int)
        abstract fun getImageCode(context: Activity, mobileNo: String)
        abstract fun sendSms(time: Int)
    }
}
