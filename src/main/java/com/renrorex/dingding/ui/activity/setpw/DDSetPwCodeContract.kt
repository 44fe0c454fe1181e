package com.renrorex.dingding.ui.activity.setpw

import android.graphics.Bitmap

import com.telvovan.libcore.base.IBaseView

/**
 * Old-API step before setting a password: the SMS code sent to the mobile is checked first.
 */
interface DDSetPwCodeContract {
    interface DDSetPwCodeView : IBaseView {
        fun showSuccess()
        /** The resend countdown is over. */
        fun finishPage()
        fun showCountdown(time: Int)
        fun showCaptcha(bitmap: Bitmap?)
    }

    interface DDSetPwCodePresenter {
        fun submitNewPassword(phone: String?, code: String?, type: String?, imgCode: String?)
        fun verifyCode(phone: String?, type: String?)
        fun requestSmsCode(mobile: String?)
    }
}
