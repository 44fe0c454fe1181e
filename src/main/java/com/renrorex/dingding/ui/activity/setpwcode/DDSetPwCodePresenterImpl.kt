/*
 * Drives a verification-code screen: it asks DDDataManager to send an SMS code, fetch an image
 * code or check the entered code, and passes each result to the view through safeExecute. A
 * successful SMS request starts a one-second countdown whose remaining seconds live in delayTime
 * and are shown on every tick, ending with setSmsAgain. The countdown subscription is kept so that
 * a new countdown or the DESTROY event can cancel it. attachView runs on the CREATE event and
 * detachView on DESTROY.
 */
package com.renrorex.dingding.ui.activity.setpwcode

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Base64

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DDSetPwCodePresenterImpl(view: DDSetPwCodeContract.DDSetPwCodeView)
    : DDSetPwCodeContract.DDSetPwCodePresenter(view) {
    /**
     * Seconds still shown by the running countdown; only sendSms sets and lowers it.
     */
    private var delayTime = 0
    private var smsSubscription: Subscription? = null

    override fun verifyCode(context: Activity, mobileNo: String, verCode: String, type: Int, imgCode:String?) {
        DDDataManager.Instance(context).authCode(mobileNo,verCode,type,imgCode)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // Only a successful check calls codeOk; any other failure goes to onFail.
                        getView().safeExecute { it.codeOk() }
                    }

                    override fun onFail(code: Int, message: String?) {
                        // 9059: fetch a new image code instead of showing the error
                        if(code==9059){
                            getImageCode(context,mobileNo)
                        }else {
                            getView().safeExecute { it.showToast(message) }
                        }
                    }

                })
    }

    override fun sendSms(time:Int) {
        // Cancels any earlier countdown first, so two timers never lower the shared delayTime at
        // once.
        smsSubscription?.unsubscribe()
        delayTime=time
        smsSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .doOnSubscribe {
                    // Shows the full starting value as soon as the countdown subscribes, before
                    // the first one-second tick.
                    getView().safeExecute { it.sentSmsDelay(delayTime) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onCompleted() {
                        // Runs after take(time) has let through exactly time ticks, then lets the
                        // user request again.
                        getView().safeExecute { it.setSmsAgain() }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(time: Long?) {
                        // Post-decrement shows the current value and then lowers it, so with time
                        // 60 the ticks show 60, 59 … 1 before completion.
                        getView().safeExecute { it.sentSmsDelay(delayTime--) }
                    }

                })
    }

    override fun getSmsCode(context:Activity,mobileNo:String,type:Int) {
        DDDataManager.Instance(context).getSmsCode(mobileNo,type)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        // Starts a 60-second countdown only after the server accepts the request.
                        sendSms(60)
                    }

                    override fun onFail(code: Int, message: String?) {
                        getView().safeExecute { it.showToast(message) }
                    }
                })
    }

    override fun getImageCode(context: Activity,mobileNo: String) {
        DDDataManager.Instance(context).getImgCode(mobileNo)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        // A null payload shows nothing; BitmapFactory returns null if the decoded
                        // bytes are not an image.
                        data?.let { base64 ->
                            val bitmapArray = Base64.decode(base64, Base64.DEFAULT)
                            getView().safeExecute { it.showImageCode(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)) }
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        getView().safeExecute { it.showToast(message) }
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Stops the countdown on destroy, before the view is detached.
        smsSubscription?.unsubscribe()
        detachView()
    }
}
