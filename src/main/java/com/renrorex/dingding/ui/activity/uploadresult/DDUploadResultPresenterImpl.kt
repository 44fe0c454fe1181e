/*
 * Loads one intelligence detail through DDDataManager and passes the outcome to the view. A
 * successful non-null result goes to getDataOk and a failure goes to getDataFail, each wrapped in
 * a ViewRunnable and handed to view.safeExecute. bindView and unbindView are tied by annotation to
 * the CREATE and DESTROY lifecycle events and attach and detach the view.
 */
package com.renrorex.dingding.ui.activity.uploadresult

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.IntelligenceCaseDetailVO
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDUploadResultPresenterImpl(view: DDUploadResultContract.DDUploadResultView) :DDUploadResultContract.DDUploadResultPresenter(view){

    /**
     * The Activity is passed both to DDDataManager and to DDBaseSubscriber.
     */
    override fun getIntelligenceDetail(context: Activity, intelligenceId: String) {
        DDDataManager.Instance(context).intelligenceDetail(intelligenceId)
                .subscribe(object : DDBaseSubscriber<IntelligenceCaseDetailVO>(context) {
                    override fun onSuccess(data: IntelligenceCaseDetailVO?) {
                        // A null payload is dropped, so neither callback runs and the screen keeps
                        // its initial state.
                        data?.let {
                            view.safeExecute(object : ViewRunnable<DDUploadResultContract.DDUploadResultView> {
                                override fun run(it: DDUploadResultContract.DDUploadResultView) {
                                    it.getDataOk(data)
                                }
                            })
                        }

                    }

                    // The error code is not used; only the message reaches the view.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(object : ViewRunnable<DDUploadResultContract.DDUploadResultView> {
                            override fun run(it: DDUploadResultContract.DDUploadResultView) {
                                it.getDataFail(message)
                            }
                        })
                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Paired with bindView, so the view is attached on CREATE and detached on DESTROY.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
