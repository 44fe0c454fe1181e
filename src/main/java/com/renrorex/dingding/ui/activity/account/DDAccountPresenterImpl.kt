/*
 * Runs the password-set check for a mobile through DDDataManager and passes the Boolean back to
 * the view via safeExecute. bindView and unbindView are tagged for the CREATE and DESTROY
 * lifecycle events to attach and detach the view.
 */
package com.renrorex.dingding.ui.activity.account

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.ui.activity.account.DDAccountContract.DDAccountPresenter
import com.renrorex.dingding.ui.activity.account.DDAccountContract.DDAccountView
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDAccountPresenterImpl(view: DDAccountView) : DDAccountPresenter(view) {

    override fun isSetPw(context: Activity, mobile: String) {
        DDDataManager.Instance(context)
                .checkPw(mobile)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean) {
                        view.safeExecute { v -> v.isSetPwResult(data) }

                    }

                    // A failed request is reported as false, the same as no password, and the code
                    // and message are dropped.
                    override fun onFail(code: Int, msg: String) {
                        view.safeExecute { v -> v.isSetPwResult(false) }
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        this.attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        this.detachView()
    }
}
