/*
 * Declares a view and presenter pair for the receive screen; neither adds members beyond its base
 * type.
 */
package com.renrorex.dingding.ui.fragment.receive

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDReceiveContract {

    interface DDReceiveView : WDIBaseView {
    }

    abstract class DDReceivePresenter(view: DDReceiveView) : WDBasePresenter<DDReceiveView>(view) {
    }
}
