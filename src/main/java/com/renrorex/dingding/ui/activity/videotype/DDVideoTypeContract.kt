/*
 * Defines the link between the door-handling choice screen and its presenter: the view calls
 * saveFlag with the chosen code, and the presenter answers through saveFlagOk.
 */
package com.renrorex.dingding.ui.activity.videotype

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDOpenCarFlagParam

interface DDVideoTypeContract {
    interface DDVideoTypeView : WDIBaseView {
        /**
         * 保存开门方式回调
         */
        fun saveFlagOk()

    }

    abstract class DDVideoTypePresenter(view: DDVideoTypeView) : WDBasePresenter<DDVideoTypeView>(view) {
        /**
         * 提交开门方式
         */
        abstract fun saveFlag(context: Activity,param: DDOpenCarFlagParam)
    }
}
