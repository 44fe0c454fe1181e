/*
 * Defines the search contract. The view needs only base view behaviour, and the presenter, built
 * around that view, must provide a plate-number lookup.
 */
package com.renrorex.dingding.ui.activity.search

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

interface DDSearchContract {

    interface DDSearchView : WDIBaseView

    abstract class DDSearchPresenter(view: DDSearchView) : WDBasePresenter<DDSearchView>(view) {

        abstract fun matchByPlateNum(context: Activity, plateNumber: String)

    }
}
