/*
 * Loads the platform order list for the new-order view through the data manager and forwards the
 * outcome with the isRefresh flag the caller passed in. The view is attached on the CREATE
 * lifecycle event and detached on DESTROY, and results reach it only through safeExecute.
 */
package com.renrorex.dingding.ui.fragment.assets

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.model.OrderPlatListBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDNewOrderPresenterImpl(view: DDNewOrderContract.DDNewOrderView)
    : DDNewOrderContract.DDNewOrderPresenter(view) {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    override fun getNewOrderList(context: Activity, isRefresh: Boolean, param: OrderListParam) {
        DDDataManager.Instance(context)
                .getPlatformOrderList(param)
                .subscribe(object : DDBaseSubscriber<OrderPlatListBean>(context) {
                    // data is declared non-null here, so on success the view always gets a list
                    // object along with isRefresh.
                    override fun onSuccess(data: OrderPlatListBean) {
                        view.safeExecute(ViewRunnable<DDNewOrderContract.DDNewOrderView> { it.getListOk(isRefresh, data) })
                    }

                    override fun onFail(code: Int, message: String) {
                        // Both failure steps run in one safeExecute block: the toast shows first,
                        // then getListFail receives isRefresh and the numeric code.
                        view.safeExecute(ViewRunnable<DDNewOrderContract.DDNewOrderView> {
                            it.showToast(message)
                            it.getListFail(isRefresh, code)
                        })
                    }
                })
    }
}
