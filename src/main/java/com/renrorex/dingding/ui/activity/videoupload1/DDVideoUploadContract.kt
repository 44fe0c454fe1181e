/*
 * Declares the contract between the first video-upload screen and its presenter. The view
 * interface lists result callbacks for attachment listing, config listing, saving, deleting and
 * video selection, and the abstract presenter lists requests that each take an Activity. No
 * presenter method returns a value, and several view callbacks carry a nodeType string.
 */
package com.renrorex.dingding.ui.activity.videoupload1

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.DDAttachmentConfigBean
import com.telvovan.libcore.model.DDAttachmentConfigParam

interface DDVideoUploadContract {
    interface DDVideoUploadView : WDIBaseView {
        fun attachListOk(data: List<AttachBean>)

        fun attachConfigListOk(data: List<DDAttachmentConfigBean>?)

        /**
         * Save success carries the nodeType and filePath together with the attachment list, while
         * save failure gets only the nodeType.
         */
        fun attachSaveOk(nodeType: String, filePath: String, data: List<AttachBean>)

        fun attachSaveFail(nodeType: String)

        fun attachDeleteOk(nodeType: String)

        fun attachDeleteFail()

        fun selectVideoOk(nodeType: String, list: List<String>?)

    }

    abstract class DDVideoUploadPresenter(view: DDVideoUploadView) : WDBasePresenter<DDVideoUploadView>(view) {
        /**
         * Unlike the second upload contract, businessId is non-null here in uploadFile, selectPic
         * and changeOrderStatus; only deleteVideo accepts null.
         */
        abstract fun uploadFile(context: Activity, filePath: String, nodeType: String, businessId: String)

        abstract fun selectPic(context: Activity, nodeType: String, businessId: String)

        abstract fun selectVideo(context: Activity, nodeType: String)

        abstract fun deleteVideo(context: Activity, nodeType: String, businessId: String?)

        abstract fun attachList(context: Activity, attachParam: AttachmentQueryParam)

        abstract fun changeOrderStatus(context: Activity, businessId: String, orderId: String, userOderType: String)

        abstract fun attachListConfig(context: Activity, param: DDAttachmentConfigParam)
    }
}
