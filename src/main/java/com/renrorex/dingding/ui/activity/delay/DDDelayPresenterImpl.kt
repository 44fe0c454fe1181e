/*
 * Sends a delay request through the data manager and reacts to the outcome. On success it opens
 * the pending screen and finishes the calling activity. On failure it shows the returned message
 * as a toast through the view. bindView and unbindView are tagged for the create and destroy
 * lifecycle events, so the view's attachment follows that span.
 */
package com.renrorex.dingding.ui.activity.delay

import android.app.Activity
import android.content.Intent

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDDelayPresenterImpl(view: DDDelayContract.DDDelayView) : DDDelayContract.DDDelayPresenter(view) {

    override fun commit(context: Activity, content: String, id: String) {
        DDDataManager.Instance(context).entrustDelay(id, content)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {
                        // Navigation uses the passed activity directly rather than the view.
                        context.startActivity(Intent(context, DDDelayIngActivity::class.java))
                        context.finish()
                    }

                    override fun onFail(code: Int, message: String?) {
                        // The toast is routed through safeExecute on the presenter's view, not
                        // shown directly on the activity.
                        this@DDDelayPresenterImpl.view.safeExecute(ViewRunnable { v -> v.showToast(message) })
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
