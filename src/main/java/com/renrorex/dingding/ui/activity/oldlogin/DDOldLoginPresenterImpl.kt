/*
 * Runs the older login screen's logic: SMS-code or password login through DDDataManager, saving
 * the session to shared preferences when the server returns data, and sending failures to the view
 * as toasts. On failure code 9059, either login path calls getImageCode, whose Base64 image is
 * decoded and handed to the view. A successful getSmsCode starts sendSms(60), an Rx per-second
 * countdown held in smsSubscription, so a new countdown replaces the old one and unbindView
 * cancels it. Every view call goes through view.safeExecute, and the lifecycle hooks attach the
 * view on CREATE and detach it on DESTROY.
 */
package com.renrorex.dingding.ui.activity.oldlogin

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.base.LoginResBean

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DDOldLoginPresenterImpl(view: DDOldLoginContract.DDOldLoginView) : DDOldLoginContract.DDOldLoginPresenter(view) {
    /**
     * Seconds shown by the countdown; set by sendSms and decremented on each tick.
     */
    private var delayTime: Int = 0
    /**
     * The running countdown, kept so a new sendSms or unbindView can cancel it.
     */
    private var smsSubscription: Subscription? = null


    /**
     * Logs in with an SMS code; imgCode stays null until the server has demanded an image captcha.
     */
    override fun login(context: Activity, mobileNo: String, verCode: String, imgCode: String?) {

        DDDataManager.Instance(context).login(mobileNo, verCode, imgCode).subscribe(object : DDBaseSubscriber<LoginResBean>(context) {
            override fun onSuccess(data: LoginResBean?) {
                if (data != null) {
                    // All five keys are written before loginOk, so the session is stored by the
                    // time the view moves on; a null body stores nothing.
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.ISLOGIN, true)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.MOBILE, mobileNo)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.LAST_MOBILE, mobileNo)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.UID, data.memberId)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.AUTH, data.token)
                    view.safeExecute { it.loginOk() }
                } else {
                    view.safeExecute { it.showToast("获取登录信息失败，请稍后重试") }
                }

            }

            override fun onFail(code: Int, message: String) {
                // 9059: an image captcha is required before logging in
                if (code == 9059) {
                    getImageCode(context, mobileNo)
                } else {
                    view.safeExecute { it.showToast(message) }
                }
            }
        })
    }

    /**
     * Password login; success and failure handling match login, except that success also shows a
     * toast before loginOk.
     */
    override fun loginPw(context: Activity, mobileNo: String, password: String, imageCode: String?) {
        DDDataManager.Instance(context).loginByPw(0,mobileNo, password, imageCode).subscribe(object : DDBaseSubscriber<LoginResBean>(context) {
            override fun onSuccess(data: LoginResBean?) {
                if (data != null) {
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.ISLOGIN, true)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.MOBILE, mobileNo)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.LAST_MOBILE, mobileNo)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.UID, data.memberId)
                    DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.AUTH, data.token)
                    view.safeExecute {
                        it.showToast("登录成功")
                        it.loginOk()
                    }
                } else {
                    view.safeExecute { it.showToast("获取登录信息失败，请稍后重试") }
                }
            }

            override fun onFail(code: Int, message: String) {
                // Same 9059 handling as login: fetch a captcha image instead of showing the
                // message.
                if (code == 9059) {
                    getImageCode(context, mobileNo)
                } else {
                    view.safeExecute { it.showToast(message) }
                }
            }
        })
    }

    override fun sendSms(time: Int) {
        // Cancels any earlier countdown first so two timers never decrement the shared delayTime
        // at once.
        smsSubscription?.unsubscribe()
        delayTime = time
        smsSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .doOnSubscribe {
                    view.safeExecute {
                        it.sentSmsDelay(delayTime)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onCompleted() {
                        view.safeExecute {
                            it.setSmsAgain()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(aLong: Long?) {
                        view.safeExecute {
                            // Postfix decrement: with time 60, the ticks pass 60, 59, …, 1 to the
                            // view, then onCompleted fires after the 60th.
                            it.sentSmsDelay(delayTime--)
                        }
                    }

                })

    }

    override fun getSmsCode(context: Activity, mobileNo: String, type: Int) {
        DDDataManager.Instance(context).getSmsCode(mobileNo, type).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                // The countdown starts only after the server accepts the request; a failure just
                // shows the message.
                sendSms(60)
            }

            override fun onFail(code: Int, message: String) {
                view.safeExecute { it.showToast(message) }
            }
        })
    }

    override fun isSetPw(context: Activity, mobile: String) {
        DDDataManager.Instance(context).checkPw(mobile).subscribe(object : DDBaseSubscriber<Boolean>(context) {
            override fun onSuccess(data: Boolean) {
                view.safeExecute {
                    it.isSetPwResult(data)
                }
            }

            override fun onFail(code: Int, message: String) {
                view.safeExecute {
                    // Any failure is reported as false, the same result as a mobile number with no
                    // password set.
                    it.isSetPwResult(false)
                }
            }
        })
    }

    override fun getImageCode(context: Activity, mobileNo: String) {
        DDDataManager.Instance(context).getImgCode(mobileNo).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                if (data != null) {
                    // A null body is ignored, so the view gets no image and no message.
                    val bitmapByte = Base64.decode(data, Base64.DEFAULT)
                    view.safeExecute {
                        // decodeByteArray returns null for bytes that are not an image, and that
                        // null is what showImageCode receives.
                        val bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.size)
                        it.showImageCode(bitmap)
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                view.safeExecute { it.showToast(message) }
            }
        })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Stops the countdown before detaching, so no further ticks reach the view after destroy.
        smsSubscription?.unsubscribe()
        smsSubscription = null
        detachView()
    }
}
