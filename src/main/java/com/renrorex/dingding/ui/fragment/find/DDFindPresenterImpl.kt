/*
 * Sends a plate-number scan upload through the data manager and routes the subscriber's result
 * back to the view. Each branch wraps its view calls in safeExecute rather than calling the view
 * directly. The presenter attaches and detaches its view through annotated methods bound to the
 * create and destroy lifecycle events.
 */
package com.renrorex.dingding.ui.fragment.find

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.net.base.DDBaseSubscriber
import okhttp3.RequestBody

class DDFindPresenterImpl(view: DDFindContract.DDFindView) : DDFindContract.DDFindPresenter(view) {

    override fun clueUpload(context: Activity, map: Map<String, RequestBody>, plateNumber: String) {
        DDDataManager.Instance(context)
                .uploadScan(plateNumber)
                .subscribe(object : DDBaseSubscriber<IntelligenceRes>(context) {
                    override fun onSuccess(data: IntelligenceRes?) {
                        // A null result skips both uploadOk and uploadFail, so the view gets no
                        // callback at all.
                        data?.let {
                            // The lambda's non-null result and the captured plateNumber are passed
                            // on together, so the view knows which plate matched.
                            view.safeExecute(object : ViewRunnable<DDFindContract.DDFindView> {
                                override fun run(view: DDFindContract.DDFindView) {
                                    view.uploadOk(it, plateNumber)
                                }
                            })
                        }
                    }

                    // The server message is shown as a toast before uploadFail is signalled, all
                    // inside one safeExecute block.
                    override fun onFail(code: Int, message: String) {
                        view.safeExecute(object : ViewRunnable<DDFindContract.DDFindView> {
                            override fun run(view: DDFindContract.DDFindView) {
                                view.showToast(message)
                                view.uploadFail()
                            }
                        })
                    }
                })
    }

    /**
     * Runs on the lifecycle create event to attach the view.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Runs on the lifecycle destroy event to detach the view.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
