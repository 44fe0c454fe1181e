/*
 * Loads order lists for the order-list view by subscribing to one of two DDDataManager queries and
 * sending each result back to the view. getSeek and getCollect have the same shape and differ only
 * in which query they call. Both pass isRefresh and isSeek straight through, so the view can tell
 * which request answered. Every view call goes through view.safeExecute with a ViewRunnable, not
 * through the view directly. bindView and unbindView are annotated for the CREATE and DESTROY
 * lifecycle events and call attachView and detachView.
 */
package com.renrorex.dingding.ui.fragment.order

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.libcore.model.SeekOrderParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.model.SeekOrderBean

class DDOrderListPresenterImpl(view: DDOrderListContract.DDOrderListView) : DDOrderListContract.DDOrderListPresenter(view) {

    override fun getSeek(context: Activity, isRefresh: Boolean, param: SeekOrderParam, isSeek: Boolean) {
        DDDataManager.Instance(context)
                .seekListOrders(param)
                .subscribe(object : DDBaseSubscriber<SeekOrderBean>(context) {
                    override fun onSuccess(data: SeekOrderBean?) {
                        System.out.print("tester 555");
                        System.out.print(data);
                        // A null data is forwarded as it is, and the view decides how to handle an
                        // empty result.
                        view.safeExecute(ViewRunnable<DDOrderListContract.DDOrderListView> { it.getListOk(isRefresh, data, isSeek) })
                    }

                    override fun onFail(code: Int, message: String?) {
                        System.out.print("tester 666");
                        // On failure the message is shown as a toast first and getListFail is
                        // called after it, both inside one runnable.
                        view.safeExecute(ViewRunnable<DDOrderListContract.DDOrderListView> {
                            it.showToast(message)
                            it.getListFail(isRefresh, code)
                        })
                    }
                })

    }

    override fun getCollect(context: Activity, isRefresh: Boolean, param: SeekOrderParam, isSeek: Boolean) {
        // Same flow as getSeek, but against collectListOrders, and the result is still typed as
        // SeekOrderBean.
        DDDataManager.Instance(context)
                .collectListOrders(param)
                .subscribe(object : DDBaseSubscriber<SeekOrderBean>(context) {
                    override fun onSuccess(data: SeekOrderBean?) {
                        view.safeExecute(ViewRunnable<DDOrderListContract.DDOrderListView> { it.getListOk(isRefresh, data, isSeek) })
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(ViewRunnable<DDOrderListContract.DDOrderListView> {
                            it.showToast(message)
                            it.getListFail(isRefresh, code)
                        })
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
