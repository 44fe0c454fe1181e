/*
 * Declares the view and presenter pair for the paged order list. The presenter takes an Activity,
 * a refresh flag and a KeyOrderParam, and reports back through getListOk or getListFail with that
 * same flag.
 */
package com.renrorex.dingding.ui.activity.key

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderParam
import android.app.Activity

/**
 * 工单列表
 */
interface DDKeyOrderContract {
    interface DDKeyOrderListView : WDIBaseView {
        fun getListOk(isRefresh: Boolean, data: KeyOrderListBean?)

        fun getListFail(isRefresh: Boolean, code: Int)
    }

    abstract class DDKeyOrderListPresenter(view: DDKeyOrderListView) : WDBasePresenter<DDKeyOrderListView>(view) {
        abstract fun getOrderList(context: Activity, isRefresh: Boolean, param: KeyOrderParam)
    }
}
