/*
 * Sends the password-change request through the data manager and reacts to the result. A true
 * result posts SetPwSuccessEvent on the default EventBus and finishes the calling activity. A
 * false, null or failed result shows a toast on the view. Attaching and detaching the view follow
 * the lifecycle annotations below.
 */
package com.renrorex.dingding.ui.activity.modifypw

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.renrorex.dingding.ui.activity.modifypw.DDModifyPwContract.DDModifyPwPresenter
import com.renrorex.dingding.ui.activity.modifypw.DDModifyPwContract.DDModifyPwView
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber
import org.greenrobot.eventbus.EventBus

class DDModifyPwPresenterImpl constructor(view: DDModifyPwView) : DDModifyPwPresenter(view) {
    override fun modifyPw(context: Activity, mobile: String, oldPw: String, newPw: String, newQrPw: String) {
        // The passed activity both backs the subscriber and is the screen finished on success.
        DDDataManager.Instance(context).modifyPw(1, mobile, oldPw, newPw, newQrPw)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // A null result is treated like false, so only an explicit true counts as
                        // success.
                        if (data == null || !data) {
                            this@DDModifyPwPresenterImpl.view.safeExecute (ViewRunnable<DDModifyPwView> {
                                it.showToast("设置密码失败，请稍后重试")
                            })

                            return
                        }

                        EventBus.getDefault().post(SetPwSuccessEvent())
                        context.finish()
                    }

                    override fun onFail(code: Int, message: String?) {
                        this@DDModifyPwPresenterImpl.view.safeExecute (ViewRunnable<DDModifyPwView> {
                            // The failure message is shown as given, and it may be null.
                            it.showToast(message)
                        })

                    }
                })
    }

    /**
     * Marked for the CREATE event to attach the view, paired with detachView on DESTROY.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
