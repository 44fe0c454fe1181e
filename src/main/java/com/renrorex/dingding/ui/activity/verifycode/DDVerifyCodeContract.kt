/*
 * Declares the two sides of the verification screen: the presenter requests SMS codes, image
 * codes, login and phone changes, and the view callbacks carry results back.
 */
package com.renrorex.dingding.ui.activity.verifycode

import android.app.Activity
import android.graphics.Bitmap

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDVerifyCodeContract {
    interface DDVerifyCodeView:WDIBaseView{
        fun verifySmsOk()
        fun setSmsAgain()
        fun sentSmsDelay(delayTime:Int)
        fun showImageCode(bitmap: Bitmap)
    }

    abstract class DDLoginPresenter(view: DDVerifyCodeView):WDBasePresenter<DDVerifyCodeView>(view){
        abstract fun getSmsCode(context: Activity,mobile:String, type:Int)
        /**
         * imgCode is nullable so that the first attempt can be made without an image code.
         */
        abstract fun login(context: Activity, mobileNo:String,verCode:String,imgCode:String?)
        abstract fun modifyPhone(context: Activity, newMobile:String,verCode:String,imgCode:String?)
        abstract fun sendSms(time:Int)
        abstract fun getImageCode(context: Activity,mobileNo:String)
    }
}
