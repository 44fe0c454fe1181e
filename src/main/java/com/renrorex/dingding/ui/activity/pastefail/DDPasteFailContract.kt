/*
 * Pairs the search-failure view with its presenter. feedBack submits a SeekFailParam, and
 * feedBackOk is the view callback run once the submission is accepted.
 */
package com.renrorex.dingding.ui.activity.pastefail

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.SeekFailParam

interface DDPasteFailContract {
    interface DDPasteFailView : WDIBaseView {
        fun feedBackOk()
    }

    abstract class DDPasteFailPresenter(view: DDPasteFailView)
        : WDBasePresenter<DDPasteFailView>(view) {
        abstract fun feedBack(context: Activity, param: SeekFailParam)
    }
}
