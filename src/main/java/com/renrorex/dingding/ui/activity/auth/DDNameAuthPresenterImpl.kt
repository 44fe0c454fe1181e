/*
 * Binds the given DDNameAuthView to the base presenter by calling attachView from init, so the
 * view is set as soon as the object exists.
 */
package com.renrorex.dingding.ui.activity.auth

import com.renrorex.dingding.ui.activity.auth.DDNameAuthContract.DDNameAuthPresenter
import com.renrorex.dingding.ui.activity.auth.DDNameAuthContract.DDNameAuthView
import com.telvovan.libcore.base.BasePresenter

class DDNameAuthPresenterImpl(view: DDNameAuthView) :
    BasePresenter<DDNameAuthView>(), DDNameAuthPresenter {

    init {
        attachView(view)
    }

}
