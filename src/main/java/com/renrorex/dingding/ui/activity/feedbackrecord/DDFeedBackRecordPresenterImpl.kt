/*
 * Fetches an assignment's order log through DDDataManager and sends the outcome to the bound view.
 * A non-null payload goes to getOrderLogOk, while a null payload or a failed request goes to
 * getOrderLogFail. Attaching and detaching the view follow the host lifecycle through the two
 * annotated methods.
 */
package com.renrorex.dingding.ui.activity.feedbackrecord

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.OrderLogBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDFeedBackRecordPresenterImpl(view: DDFeedBackRecordContract.DDFeedBackRecordView) : DDFeedBackRecordContract.DDFeedBackRecordPresenter(view) {

    override fun getOrderLog(context: Activity, assignId: String) {
        DDDataManager.Instance(context).getOrderLog(assignId).subscribe(object : DDBaseSubscriber<List<OrderLogBean>>(context) {
            override fun onSuccess(data: List<OrderLogBean>?) {
                if (data != null) {
                    view.safeExecute(ViewRunnable { it.getOrderLogOk(data) })
                } else {
                    // A null payload is reported as a failure with code -1 rather than as an empty
                    // success.
                    view.safeExecute(ViewRunnable { it.getOrderLogFail(-1, "您还没有反馈记录") })
                }
            }

            override fun onFail(code: Int, message: String) {
                // The server's message is dropped: the view always gets the fixed empty-record
                // text, so only code decides what it shows.
                view.safeExecute(ViewRunnable { it.getOrderLogFail(code, "您还没有反馈记录") })
            }
        })
    }

    /**
     * bindView is tagged for the CREATE lifecycle event and unbindView for DESTROY; they attach
     * and detach the view through the base presenter.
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
