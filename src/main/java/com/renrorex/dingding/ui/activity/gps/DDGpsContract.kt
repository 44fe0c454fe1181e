/*
 * Defines the MVP contract for the GPS list. The view receives either the device list or an error
 * code with a message. The presenter exposes one request that takes the calling Activity and the
 * id parameter.
 */
package com.renrorex.dingding.ui.activity.gps

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.GpsEquipmentParam

interface DDGpsContract {
    interface DDGpsView : WDIBaseView {
        fun getGpsListOk(data: List<DDGpsListBean>?)
        fun getGpsListFail(code: Int, message: String?)
    }

    abstract class DDGpsPresenter(view: DDGpsView?) : WDBasePresenter<DDGpsView>(view) {

        abstract fun getGpsList(context: Activity, param: GpsEquipmentParam)

    }
}
