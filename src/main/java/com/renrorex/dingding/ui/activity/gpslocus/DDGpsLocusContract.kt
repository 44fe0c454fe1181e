/*
 * Defines the contract between the GPS track screen and its presenter: the presenter exposes two
 * requests that each take the Activity, and the view receives either one position as map
 * coordinates with marker title and snippet, or a list of positions.
 */
package com.renrorex.dingding.ui.activity.gpslocus

import android.app.Activity

import com.amap.api.maps.model.LatLng
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.DDGpsPositionBean
import com.telvovan.libcore.model.DDGpsQueryParam

/**
 * 类描述：轨迹回放比约
 */
interface DDGpsLocusContract {

    interface DDGpsLocusView : WDIBaseView {

        fun getPositionAtTimeOk(latLng : LatLng ,title: String, snippet: String)

        /**
         * The list may be null in the signature, though the presenter forwards only non-null
         * lists.
         */
        fun queryHistoryOk(data: List<DDGpsPositionBean>?)
    }

    abstract class DDGpsLocusPresenter(view: DDGpsLocusView) : WDBasePresenter<DDGpsLocusView>(view) {

        abstract fun getPositionAtTime(context: Activity,bean: DDGpsListBean)

        abstract fun queryHistory(context: Activity,param: DDGpsQueryParam)
    }

}
