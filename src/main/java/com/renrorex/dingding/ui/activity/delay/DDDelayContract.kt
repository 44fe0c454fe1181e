/*
 * Pairs a view that adds nothing to the base view with a presenter whose single action, commit,
 * sends a reason text for an id.
 */
package com.renrorex.dingding.ui.activity.delay

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDDelayContract {

    interface DDDelayView : WDIBaseView

    abstract class DDDelayPresenter(view: DDDelayView) : WDBasePresenter<DDDelayView>(view) {
        abstract fun commit(context: Activity, content: String, id: String)
    }
}
