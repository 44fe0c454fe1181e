/*
 * Pairs a view callback interface with an abstract presenter for choosing a picture, uploading
 * files and posting a SeekUploadPicParam, with results coming back through selectOk and
 * seekUploadOk.
 */
package com.renrorex.dingding.ui.activity.Findupload

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.SeekUploadPicParam
import com.telvovan.libcore.upload.UploadImgsHelper
import java.io.File

interface DDFindUploadContract {
    interface DDFindUploadView : WDIBaseView {
        /**
         * Receives the type given to selectPic together with the chosen file.
         */
        fun selectOk(type: Int, file: File)
        fun seekUploadOk()
    }

    abstract class DDFindUploadPresenter(view: DDFindUploadView) : WDBasePresenter<DDFindUploadView>(view) {

        abstract fun selectPic(context: Activity, type: Int)
        abstract fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback)
        abstract fun seekUpload(context: Activity, param: SeekUploadPicParam)
    }
}
