/*
 * Submits a SeekFailParam through DDDataManager.seekFail and reacts to the result through a
 * DDBaseSubscriber. Success, or failure code 9206, leads to the view's feedBackOk. Any other
 * failure shows the server message as a toast. Every view call goes through safeExecute. bindView
 * and unbindView carry lifecycle annotations for CREATE and DESTROY, where they attach and detach
 * the view.
 */
package com.renrorex.dingding.ui.activity.pastefail

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.SeekFailParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDPasteFailPresenterImpl(view: DDPasteFailContract.DDPasteFailView)
    : DDPasteFailContract.DDPasteFailPresenter(view) {
    override fun feedBack(context: Activity, param: SeekFailParam) {
        DDDataManager.Instance(context)
                .seekFail(param)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    // The Boolean payload is not checked, so any onSuccess counts as accepted,
                    // even false or null.
                    override fun onSuccess(data: Boolean?) {
                        view.safeExecute(ViewRunnable<DDPasteFailContract.DDPasteFailView> { v -> v.feedBackOk() })
                    }

                    override fun onFail(code: Int, message: String?) {
                        // code 9206 is handled the same way as success
                        if (code == 9206) {
                            view.safeExecute(ViewRunnable<DDPasteFailContract.DDPasteFailView> { v -> v.feedBackOk() })
                        } else {
                            // The message is passed on unchanged, even when it is null.
                            view.safeExecute(ViewRunnable<DDPasteFailContract.DDPasteFailView> { v -> v.showToast(message) })

                        }
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        // Attaches the view so that later safeExecute calls can reach it.
        super.attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        super.detachView()
    }
}
