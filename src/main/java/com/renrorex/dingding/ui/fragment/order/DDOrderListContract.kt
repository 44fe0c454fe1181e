/*
 * Declares the contract for an order-list screen: the presenter loads orders from one of two
 * sources and answers through either the view's success callback or its failure callback.
 */
package com.renrorex.dingding.ui.fragment.order

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.SeekOrderBean
import com.telvovan.libcore.model.SeekOrderParam

interface DDOrderListContract {

    interface DDOrderListView : WDIBaseView {
        /**
         * isRefresh and isSeek come back unchanged from the presenter call that produced this
         * result.
         */
        fun getListOk(isRefresh: Boolean, data: SeekOrderBean?, isSeek: Boolean)
        fun getListFail(isRefresh: Boolean, code: Int)
    }

    abstract class DDOrderListPresenter(view: DDOrderListView) : WDBasePresenter<DDOrderListView>(view) {
        abstract fun getSeek(context: Activity, isRefresh: Boolean, param: SeekOrderParam, isSeek: Boolean)
        abstract fun getCollect(context: Activity, isRefresh: Boolean, param: SeekOrderParam, isSeek: Boolean)
    }
}
