/*
 * Presenter for the receive screen with no requests of its own; its annotated methods only tie
 * attachView and detachView to the CREATE and DESTROY lifecycle events.
 */
package com.renrorex.dingding.ui.fragment.receive

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle

class DDReceivePresenterImpl(view: DDReceiveContract.DDReceiveView) : DDReceiveContract.DDReceivePresenter(view) {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
