/*
 * Pairs the upload screen's presenter and view: the activity calls the abstract presenter methods,
 * and the presenter reports results back through the three view callbacks.
 */
package com.renrorex.dingding.ui.activity.clueupload

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDGpsPlateBean
import com.telvovan.libcore.model.IntelligenceParam
import com.telvovan.libcore.model.IntelligenceRes
import java.io.File

/**
 * 上传情报，提交数据
 */
interface DDClueUploadContract {

    abstract class DDClueUploadPresenter(view: DDClueUploadView) : WDBasePresenter<DDClueUploadView>(view) {
        /**
         * type names the photo slot and is passed back unchanged in selectOk.
         */
        abstract fun selectPic(context: Activity, type: Int)
        /**
         * The files and GPS fields are nullable; the activity sends a null platform when no brand
         * was chosen.
         */
        abstract fun upload(context: Activity, param: IntelligenceParam, caseId: String?, intelligenceId: String?, file1: File?, file2: File?, gpsPlatform: String?,
                            gpsAccount: String?, gpsPassword: String?)

        abstract fun getGPSBrand(context: Activity)
    }

    interface DDClueUploadView : WDIBaseView {
        fun uploadOk(data: IntelligenceRes)
        fun getGpsBrandOk(list: List<DDGpsPlateBean>)
        fun selectOk(type: Int, file: File)
    }
}
