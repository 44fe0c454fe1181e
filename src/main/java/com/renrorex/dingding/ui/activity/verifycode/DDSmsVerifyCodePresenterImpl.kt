/*
 * Drives the phone verification screens: it requests an SMS code, logs in with it, changes the
 * bound phone number and fetches a captcha image, each through an IServerApi call. Every request
 * is built from the ClientManager client, runs through RxUtils.rxSchedulerHelper(view) and is
 * registered with addSubscription. Control moves between the methods: a sent SMS code starts a
 * 60-second countdown held in the countdown field, and a login or phone change that fails with
 * code 9059 calls requestSmsCode to show a captcha. A successful login is saved both in SpfUtils
 * and in the in-memory StaticParams.
 */
package com.renrorex.dingding.ui.activity.verifycode

import android.graphics.BitmapFactory
import android.util.Base64

import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.net.base.LoginResBean
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.libcore.util.StaticParams

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class DDSmsVerifyCodePresenterImpl(view: DDISmsVerifyCodeContract.DDISmsVerifyCodeView) : BasePresenter<DDISmsVerifyCodeContract.DDISmsVerifyCodeView>(), DDISmsVerifyCodeContract.DDSmsVerifyCodePresenter {

    /**
     * Seconds left in the resend countdown, set by startCountdown and lowered by one on each timer
     * tick.
     */
    private var countdown: Int = 0

    /**
     * Attaches the constructor's view at creation, before any request method can use view.
     */
    init {
        attachView(view)
    }

    /**
     * Shows a loading dialog, then calls login; the dialog is hidden on both the success path and
     * the failure path.
     */
    override fun submitVerification(mobile: String?, smsCode: String?, licenseMobile: String?, passwd: String?) {
        view.showLoadingDialog("登录中")
        addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .login(mobile, smsCode, licenseMobile, passwd)
                .compose(RxUtils.rxSchedulerHelper(view))
                .subscribe(object : BaseObjectObserver<LoginResBean>() {
                    override fun onSuccess(loginResBean: LoginResBean?) {
                        onLoginResult(loginResBean)
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.hideLoadingDialog()
                        // On code 9059 no toast is shown; a captcha for the same mobile is
                        // requested instead.
                        if (code == 9059) {
                            requestSmsCode(mobile)
                        } else view.showToast(message)
                    }

                    // A null bean ends in a toast and nothing is stored; a non-null bean writes
                    // the login flag, mobile, member id and token to preferences and to
                    // StaticParams before showLoading is called.
                    fun onLoginResult(loginResBean: LoginResBean?) {
                        view.hideLoadingDialog()
                        if (loginResBean != null) {
                            SpfUtils.getInstance().put(DDSpfKey.ISLOGIN, true)
                            SpfUtils.getInstance().put(DDSpfKey.MOBILE, mobile)
                            SpfUtils.getInstance().put(DDSpfKey.LAST_MOBILE, mobile)
                            SpfUtils.getInstance().put(DDSpfKey.UID, loginResBean.memberId)
                            SpfUtils.getInstance().put(DDSpfKey.AUTH, loginResBean.token)
                            StaticParams.isLogin = true
                            StaticParams.uid = loginResBean.memberId
                            StaticParams.token = loginResBean.token
                            StaticParams.mobile = mobile
                            view.showLoading()
                        } else view.showToast("获取登录信息失败，请稍后重试")
                    }
                }))
    }

    /**
     * Asks the server to send an SMS code to mobile, passing the captcha text the user entered.
     */
    override fun verifyCode(mobile: String?, captcha: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .getSmsCode(mobile, captcha)
                .compose(RxUtils.rxSchedulerHelper(view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(s: String?) {
                        onSmsCodeSent(s)
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.showToast(message)
                    }

                    fun onSmsCodeSent(s: String?) {
                        // Any success starts a fixed 60-second countdown.
                        startCountdown(60)
                    }
                }))
    }

    /**
     * Emits one tick per second for the given number of seconds. The view is given the current
     * value on subscribe and again on each tick, and showSuccess is called when the last tick
     * completes.
     */
    fun startCountdown(second: Int) {
        countdown = second
        addSubscription(Observable
                .interval(1, TimeUnit.SECONDS)
                .take(second)
                .doOnSubscribe { view.showCountdown(countdown) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onCompleted() {
                        view.showSuccess()
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(num: Long?) {
                        // Post-decrement passes the value before lowering it. With 60 the view
                        // gets 60 on subscribe, 60 again after the first second, 59 after the
                        // second, and so on down to 1 on the sixtieth tick, which leaves countdown
                        // at 0.
                        view.showCountdown(countdown--)
                    }
                }))

    }

    /**
     * Binds mobile to the account identified by id using the SMS code; unlike login, no loading
     * dialog is shown.
     */
    override fun verifyCodeWithPhone(mobile: String?, smsCode: String?, id: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .modifyMobile(mobile, smsCode, id)
                .compose(RxUtils.rxSchedulerHelper(view))
                .subscribe(object : BaseObjectObserver<Boolean>() {
                    override fun onSuccess(aBoolean: Boolean?) {
                        onModifySuccess(aBoolean)
                    }

                    override fun onFail(code: Int, message: String?) {
                        // As in login, code 9059 leads to a captcha request for the same mobile
                        // instead of a toast.
                        if (code == 9059) {
                            requestSmsCode(mobile)
                        } else view.showToast(message)
                    }

                    fun onModifySuccess(aBoolean: Boolean?) {
                        // Only a true result stores the number and posts ModifyPhoneSuccessEvent;
                        // null or false does nothing.
                        if (aBoolean != null && aBoolean) {
                            //保存手机号码
                            SpfUtils.getInstance().put(DDSpfKey.MOBILE, mobile)
                            SpfUtils.getInstance().put(DDSpfKey.LAST_MOBILE, mobile)
                            //通知修改手机号码成功
                            EventBus.getDefault().post(ModifyPhoneSuccessEvent())
                        }
                    }
                }))
    }

    /**
     * Calls the captcha endpoint and turns the returned Base64 text into an image for the view.
     */
    override fun requestSmsCode(mobile: String?) {
        addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .captcha(mobile)
                .compose(RxUtils.rxSchedulerHelper(view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(base64Str: String?) {
                        onCaptchaReceived(base64Str)
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.showToast(message)
                    }

                    fun onCaptchaReceived(base64Str: String?) {
                        //解码
                        if (base64Str != null) {
                            // Android's Base64.decode throws IllegalArgumentException on malformed
                            // input, and BitmapFactory.decodeByteArray returns null when the bytes
                            // are not an image, so showCaptcha can receive null.
                            val decode = Base64.decode(base64Str, Base64.DEFAULT)
                            //bitmap
                            val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                            view.showCaptcha(bitmap)
                        }
                    }
                }))
    }
}
