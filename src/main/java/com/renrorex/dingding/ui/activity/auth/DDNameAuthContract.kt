package com.renrorex.dingding.ui.activity.auth

import com.telvovan.libcore.base.IBaseView

/**
 * Old real-name screen: its steps live in the DDNameAuth* fragments, so the contract adds nothing
 * to the base view and presenter.
 */
interface DDNameAuthContract {
    interface DDNameAuthView : IBaseView

    interface DDNameAuthPresenter
}
