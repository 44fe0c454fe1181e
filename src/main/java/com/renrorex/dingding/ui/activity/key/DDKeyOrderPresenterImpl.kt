/*
 * Fetches one page of key orders and sends the outcome back to the list view. getOrderList passes
 * page, pageSize and status from the param to DDDataManager and subscribes with a
 * DDBaseSubscriber. Its onSuccess and onFail both reach the view through safeExecute and pass back
 * the caller's isRefresh flag. Two methods annotated for the CREATE and DESTROY lifecycle events
 * attach and detach the view.
 */
package com.renrorex.dingding.ui.activity.key

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.ui.activity.key.DDKeyOrderContract.DDKeyOrderListPresenter
import com.renrorex.dingding.ui.activity.key.DDKeyOrderContract.DDKeyOrderListView
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

/**
 * order list presenter
 */
class DDKeyOrderPresenterImpl constructor(view: DDKeyOrderListView) : DDKeyOrderListPresenter(view) {

    override fun getOrderList(context: Activity, isRefresh: Boolean, param: KeyOrderParam) {
        DDDataManager.Instance(context).getKeyOrderlist(param.page, param.pageSize, param.status)
                .subscribe(object : DDBaseSubscriber<KeyOrderListBean>(context) {
                    override fun onSuccess(data: KeyOrderListBean?) {
                        view.safeExecute(object : ViewRunnable<DDKeyOrderListView> {
                            override fun run(view: DDKeyOrderListView) {
                                view.getListOk(isRefresh, data)
                            }
                        })
                    }

                    // The message is shown as a toast before getListFail is called, so the view
                    // can still branch on the numeric code.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(object : ViewRunnable<DDKeyOrderListView> {
                            override fun run(view: DDKeyOrderListView) {
                                view.showToast(message)
                                view.getListFail(isRefresh, code)
                            }
                        })
                    }
                })
    }

    /**
     * attachView and detachView are paired only through these annotations, and neither is called
     * directly here.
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
