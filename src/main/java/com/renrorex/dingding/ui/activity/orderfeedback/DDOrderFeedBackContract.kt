/*
 * Defines the order feedback contract: the presenter submits a feedback log, lets the user pick an
 * image and uploads files. The view gets results back through feedBackOk and selectPicOk.
 */
package com.renrorex.dingding.ui.activity.orderfeedback

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.AppOrderFeedbackLogParam
import com.telvovan.libcore.upload.UploadImgsHelper
import java.io.File

interface DDOrderFeedBackContract {
    interface DDOrderFeedBackView : WDIBaseView {
        fun feedBackOk()
        /**
         * type is the value given to selectPic, passed back unchanged so the view can tell which
         * request a picked file answers.
         */
        fun selectPicOk(type: Int, file: File?)
    }

    abstract class DDOrderFeedBackPresenter(view: DDOrderFeedBackView) :
        WDBasePresenter<DDOrderFeedBackView>(view) {
        abstract fun feedBack(context: Activity, param: AppOrderFeedbackLogParam)
        abstract fun selectPic(context: Activity, type: Int)
        abstract fun upload(
            context: Activity,
            files: List<File>,
            callBack: UploadImgsHelper.UploadCallback
        )
    }

}
