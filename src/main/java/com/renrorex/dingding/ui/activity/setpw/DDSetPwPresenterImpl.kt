/*
 * Sends the new password through the data manager and reacts to the reply. A true result posts a
 * success event and closes the activity, and any other outcome shows a toast on the view.
 * Lifecycle annotations attach the view on create and detach it on destroy.
 */
package com.renrorex.dingding.ui.activity.setpw

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.SetPwSuccessEvent
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber

import org.greenrobot.eventbus.EventBus

class DDSetPwPresenterImpl(view: DDSetPwContract.DDSetPwView) : DDSetPwContract.DDSetPwPresenter(view) {

    override fun setPw(context: Activity, mobile: String, password: String, qrPw: String) {
        DDDataManager.Instance(context).setPw(1, mobile, password, qrPw).
                subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // A null result and a false result both count as failure and take the
                        // generic-error branch.
                        if (data != null && data) {
                            EventBus.getDefault().post(SetPwSuccessEvent())
                            context.finish()
                        } else {
                            view.safeExecute(ViewRunnable { v -> v.showToast("设置密码失败，请稍后重试") })
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        // The toast shows the message passed to onFail unchanged, and that message
                        // may be null.
                        view.safeExecute(ViewRunnable { v -> v.showToast(message) })
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

}
