/*
 * Presenter for the SMS-code step of password setting. Each request builds a server call, applies
 * RxUtils.rxSchedulerHelper, and registers the subscription with addSubscription. A successful
 * verifyCode starts a countdown that drives showCountdown and finishPage on the view.
 * submitNewPassword checks the code, and failure code 9059 hands off to requestSmsCode.
 * requestSmsCode decodes a Base64 image into a Bitmap for showCaptcha. The countdown field is
 * state that startCountdown resets and each tick decrements.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.graphics.BitmapFactory
import android.util.Base64

import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class DDSetPwCodePresenterImpl : BasePresenter<DDSetPwCodeContract.DDSetPwCodeView>, DDSetPwCodeContract.DDSetPwCodePresenter {
    /**
     * Seconds left to display. startCountdown sets it and each tick decrements it.
     */
    private var countdown: Int = 0

    constructor(mView: DDSetPwCodeContract.DDSetPwCodeView) {
        // The view is attached here, before any request method reads view.
        this.attachView(mView)
    }

    override fun submitNewPassword(phone: String?, code: String?, type: String?, imgCode: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java).authCode(phone, code, type, imgCode).compose(RxUtils.rxSchedulerHelper(view)).subscribe(object : BaseObjectObserver<Boolean>() {
            override fun onSuccess(o: Boolean?) {
                view.showSuccess()
            }

            override fun onFail(code: Int, error: String?) {
                // For this failure a captcha image is fetched instead of showing a toast. The view
                // then resubmits with the typed image code.
                if (code == 9059) {// 需要图像验证码
                    requestSmsCode(phone)
                    return
                }
                view.showToast(error)
            }
        }))
    }

    fun startCountdown(seconds: Int) {
        countdown = seconds
        // interval ticks once a second, and take(seconds) stops after that many ticks, after which
        // onCompleted calls finishPage. With 60, doOnSubscribe shows 60. The ticks show 60 down to
        // 1, because countdown-- yields the value before decrementing, and the field ends at 0.
        addSubscription(Observable.interval(1, TimeUnit.SECONDS).take(seconds).doOnSubscribe({ view.showCountdown(countdown) }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onCompleted() {
                view.finishPage()
            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(aLong: Any?) {
                view.showCountdown(countdown--)
            }
        }));
    }


    override fun verifyCode(phone: String?, type: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java).getSmsCode(phone, type).compose(RxUtils.rxSchedulerHelper(view)).subscribe(object : BaseObjectObserver<String>() {
            override fun onSuccess(code: String?) {
                // The resend link stays disabled for sixty ticks.
                startCountdown(60)
            }

            override fun onFail(code: Int, error: String?) {
                view.showToast(error)
            }
        }));
    }

    override fun requestSmsCode(mobile: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java).captcha(mobile).compose(RxUtils.rxSchedulerHelper(view)).subscribe(object : BaseObjectObserver<String>() {
            override fun onSuccess(code: String?) {
                // A null body shows neither a dialog nor a toast.
                if (code != null) {
                    //将Base64编码的字符串解码成Bitmap
                    val b = android.util.Base64.decode(code, android.util.Base64.DEFAULT)
                    // decodeByteArray returns null for bytes it cannot decode, and showCaptcha
                    // accepts a null Bitmap.
                    val bitmap = BitmapFactory.decodeByteArray(b, 0, b.size)
                    view.showCaptcha(bitmap)
                }
            }

            override fun onFail(code: Int, error: String?) {
                view.showToast(error)
            }

        }));
    }
}
