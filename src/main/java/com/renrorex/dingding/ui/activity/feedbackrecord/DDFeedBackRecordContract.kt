/*
 * Pairs the view and presenter of the feedback log screen; the presenter reports results only
 * through the view's two callbacks.
 */
package com.renrorex.dingding.ui.activity.feedbackrecord

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.OrderLogBean

interface DDFeedBackRecordContract {
    interface DDFeedBackRecordView : WDIBaseView {
        fun getOrderLogOk(data: List<OrderLogBean>?)
        /**
         * code is either the failed request's code or -1 for a null payload, as the presenter
         * sends it.
         */
        fun getOrderLogFail(code: Int, message: String?)
    }

    abstract class DDFeedBackRecordPresenter(view: DDFeedBackRecordView) : WDBasePresenter<DDFeedBackRecordView>(view) {

        abstract fun getOrderLog(context: Activity, assignId: String)
    }
}
