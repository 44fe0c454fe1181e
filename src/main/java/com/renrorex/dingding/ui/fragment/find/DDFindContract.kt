/*
 * Declares the find screen's view–presenter contract. The presenter takes a plate number with
 * upload parts, and reports back through exactly one of the view's success or failure callbacks.
 */
package com.renrorex.dingding.ui.fragment.find

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.IntelligenceRes
import okhttp3.RequestBody

interface DDFindContract {

    interface DDFindView : WDIBaseView {
        fun uploadOk(data: IntelligenceRes, plateNumber: String)

        fun uploadFail()
    }

    abstract class DDFindPresenter(view: DDFindView) : WDBasePresenter<DDFindView>(view) {
        abstract fun clueUpload(context: Activity,map: Map<String, RequestBody>,plateNumber:String)
    }
}
