/*
 * Defines the contract between an authentication screen and its presenter: the presenter submits
 * auth data, picks a picture, uploads files or fetches real info, and answers through the matching
 * view callbacks.
 */
package com.renrorex.dingding.ui.activity.auth

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDRealInfoBean
import com.telvovan.libcore.model.MemberAuthParam
import com.telvovan.libcore.upload.UploadImgsHelper
import java.io.File

interface DDAuthContract {

    abstract class DDAuthPresenter(view: DDAuthView) : WDBasePresenter<DDAuthView>(view){
        abstract fun auth(context: Activity, param: MemberAuthParam)
        abstract fun selectPic(context: Activity, type: Int)
        abstract fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback)
        abstract fun fetchRealInfo(context: Activity)
    }

    interface DDAuthView: WDIBaseView {
        fun authOk()
        /**
         * type is the same value given to selectPic, handed back so the view can tell which
         * request the file answers.
         */
        fun selectOk(type: Int, file: File)
        fun fetchRealInfoOk(realInfo: DDRealInfoBean)
    }

}
