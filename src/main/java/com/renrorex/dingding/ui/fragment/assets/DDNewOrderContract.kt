/*
 * Declares the new-order list contract: the presenter requests platform orders, and the view
 * receives either the list or an error code, each paired with the isRefresh flag from the request.
 */
package com.renrorex.dingding.ui.fragment.assets

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.model.OrderPlatListBean

interface DDNewOrderContract {
    interface DDNewOrderView : WDIBaseView {
        fun getListOk(isRefresh: Boolean, data: OrderPlatListBean)

        fun getListFail(isRefresh: Boolean, code: Int)
    }

    abstract class DDNewOrderPresenter(view: DDNewOrderView) : WDBasePresenter<DDNewOrderView>(view) {
        abstract fun getNewOrderList(context: Activity, isRefresh: Boolean, param: OrderListParam)

    }
}
