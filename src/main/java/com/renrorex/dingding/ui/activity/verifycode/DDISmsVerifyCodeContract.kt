package com.renrorex.dingding.ui.activity.verifycode

import android.graphics.Bitmap

import com.telvovan.libcore.base.IBaseView

/**
 * SMS code screen of the old API: log in or change the mobile with a code sent by SMS.
 */
interface DDISmsVerifyCodeContract {
    interface DDISmsVerifyCodeView : IBaseView {
        /** Logged in. */
        fun showLoading()
        fun showCaptcha(bitmap: Bitmap?)
        fun showCountdown(second: Int)
        /** The resend countdown is over. */
        fun showSuccess()
    }

    interface DDSmsVerifyCodePresenter {
        fun submitVerification(mobile: String?, smsCode: String?, licenseMobile: String?, passwd: String?)
        fun verifyCode(mobile: String?, captcha: String?)
        fun verifyCodeWithPhone(mobile: String?, smsCode: String?, id: String?)
        fun requestSmsCode(mobile: String?)
    }
}
