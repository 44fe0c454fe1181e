/*
 * Drives the SMS verification screen: it requests SMS codes, runs the resend countdown, logs in or
 * changes the phone number with a code, and fetches an image code when the server asks for one.
 * Each request goes through DDDataManager, and each result goes back to the view through
 * getView().safeExecute. A successful SMS request starts sendSms(60). The countdown subscription
 * is the one piece of shared state: a restart replaces it and DESTROY cancels it. Failure code
 * 9059 from login or modifyPhone leads to getImageCode for the same number.
 */
package com.renrorex.dingding.ui.activity.verifycode

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.ModifyPhoneSuccessEvent
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.net.base.LoginResBean

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DDVerifyCodePresenterImpl(view: DDVerifyCodeContract.DDVerifyCodeView) :DDVerifyCodeContract.DDLoginPresenter(view){

    /**
     * Seconds left in the resend countdown. sendSms sets it and each tick lowers it.
     */
    var delayTime = 0

    /**
     * The running countdown subscription, kept so that a restart or DESTROY can cancel it.
     */
    private var smsSubscription: Subscription? = null

    /**
     * 获取短信验证码
     * @param mobile            手机号
     * @param type              状态
     */
    override fun getSmsCode(context:Activity,mobile: String, type: Int) {
        DDDataManager.Instance(context).getSmsCode(mobile,type)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        // Only a successful request starts the 60-second resend countdown. A
                        // failure only shows the server message.
                        sendSms(60)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        getView().safeExecute { it.showToast(msg)}
                    }

                })
    }

    /**
     * 获取下一次获取短信验证码延时
     *  @param time            时间(s)
     */
    override fun sendSms(time: Int) {
        // Any running countdown is cancelled first, so two timers never decrement delayTime at
        // once.
        smsSubscription?.unsubscribe()
        delayTime=time
        // With time = 60, subscribing shows 60. Each one-second tick shows the current value and
        // then decrements it (60, 59, … 1). After the 60th tick, take completes and setSmsAgain
        // runs with delayTime at 0.
        smsSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .doOnSubscribe { getView().safeExecute { it.sentSmsDelay(delayTime) }}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:Observer<Long>{
                    override fun onError(e: Throwable) {}

                    override fun onNext(t: Long?) {
                        getView().safeExecute{
                            it.sentSmsDelay(delayTime--)
                        }
                    }

                    override fun onCompleted() {
                        getView().safeExecute { it.setSmsAgain() }
                    }
                })
    }

    /**
     * 登录
     * @param mobileNo          手机号
     * @param verCode           短信验证码
     * @param imgCode           图片验证码
     */
    override fun login(context: Activity,mobileNo: String, verCode: String, imgCode: String?) {
        DDDataManager.Instance(context).login(mobileNo,verCode,imgCode)
                .subscribe(object : DDBaseSubscriber<LoginResBean>(context) {
                    override fun onSuccess(data: LoginResBean?) {
                        if (data != null) {
                            // Session data is saved only when the response body is present. MOBILE
                            // and LAST_MOBILE both get the number just used, while UID and AUTH
                            // come from the response.
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.ISLOGIN,true)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.MOBILE,mobileNo)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.LAST_MOBILE,mobileNo)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.UID,data.memberId)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.AUTH,data.token)
                            // The view is told of success only after every preference is written.
                            getView().safeExecute { it.verifySmsOk() }
                        } else {
                            getView().safeExecute { it.showToast("获取登录信息失败，请稍后重试") }
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        // Code 9059 is not shown as a toast. Instead it requests an image code for
                        // the same number, so the view can show it.
                        if (code == 9059) {
                            getImageCode(context,mobileNo)
                        } else {
                            getView().safeExecute { it.showToast(msg) }
                        }
                    }
                })
    }

    /**
     * 修改手机号
     * @param newMobile         手机号
     * @param verCode           短信验证码
     * @param imgCode           图片验证码
     */
    override fun modifyPhone(context: Activity, newMobile: String, verCode: String, imgCode: String?) {
        DDDataManager.Instance(context).modifyPhone(newMobile,verCode,imgCode)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // Only a true result updates the stored numbers and posts
                        // ModifyPhoneSuccessEvent to EventBus subscribers. A null or false result
                        // does nothing here.
                        if (data!=null&&data) {
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.MOBILE,newMobile)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.LAST_MOBILE,newMobile)
                            EventBus.getDefault().post(ModifyPhoneSuccessEvent())
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        // As in login, code 9059 fetches an image code for the new number instead
                        // of showing a toast.
                        if (code == 9059) {
                            getImageCode(context,newMobile)
                        } else {
                            getView().safeExecute { it.showToast(msg) }
                        }
                    }
                })
    }
    /**
     * 获取图片验证码
     *   @param mobileNo          手机号
     */
     override fun getImageCode(context:Activity,mobileNo: String) {
        DDDataManager.Instance(context).getImgCode(mobileNo)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    override fun onSuccess(data: String?) {
                        if (data!=null){
                            // The response is a Base64 string of image bytes. It is decoded here,
                            // and the bytes become a Bitmap inside the safeExecute block just
                            // before showImageCode. A null body shows nothing.
                            val bytes: ByteArray = Base64.decode(data, Base64.DEFAULT)
                            getView().safeExecute{
                                val bitmap:Bitmap=BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                it.showImageCode(bitmap)
                            }
                        }
                    }
                    override fun onFail(code: Int, msg: String?) {
                        getView().safeExecute { it.showToast(msg) }
                    }
                })
    }

    /**
     * Bound to the CREATE lifecycle event so that the view is attached here.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView(){
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView(){
        // The countdown is cancelled before the view is detached, so no further ticks are sent to
        // it.
        smsSubscription?.unsubscribe()
        detachView()
    }
}
