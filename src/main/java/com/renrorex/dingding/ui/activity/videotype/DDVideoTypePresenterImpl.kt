/*
 * Saves an open-car flag through the data manager and reports the result to the video-type view.
 * Annotated methods attach the view on the CREATE lifecycle event and detach it on DESTROY, and
 * saveFlag's callbacks reach the view only through safeExecute.
 */
package com.renrorex.dingding.ui.activity.videotype

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDOpenCarFlagParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDVideoTypePresenterImpl(view: DDVideoTypeContract.DDVideoTypeView)
    : DDVideoTypeContract.DDVideoTypePresenter(view) {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    override fun saveFlag(context: Activity, param: DDOpenCarFlagParam) {
        DDDataManager.Instance(context)
                .saveOpenCarFlag(param)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // A null result leads to no callback at all; any non-null value, false
                        // included, is reported as success.
                        data?.let {
                            view.safeExecute(ViewRunnable<DDVideoTypeContract.DDVideoTypeView> { it.saveFlagOk() })
                        }
                    }

                    // Failures only show the message; the view gets no separate failure callback
                    // from this method.
                    override fun onFail(code: Int, message: String) {
                        view.safeExecute(ViewRunnable<DDVideoTypeContract.DDVideoTypeView> { it.showToast(message) })
                    }
                })
    }
}
