/*
 * Defines the link between the upload result screen and its presenter. The view gets either a
 * loaded detail or a failure message, and the presenter offers one load call that also takes the
 * Activity used for the request.
 */
package com.renrorex.dingding.ui.activity.uploadresult

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.IntelligenceCaseDetailVO

interface DDUploadResultContract {

    interface DDUploadResultView:WDIBaseView{

        fun getDataOk(data:IntelligenceCaseDetailVO)

        fun getDataFail(message:String?)

    }

    abstract class DDUploadResultPresenter(view: DDUploadResultView):WDBasePresenter<DDUploadResultView>(view){

        abstract fun getIntelligenceDetail(context: Activity, intelligenceId:String)

    }
}
