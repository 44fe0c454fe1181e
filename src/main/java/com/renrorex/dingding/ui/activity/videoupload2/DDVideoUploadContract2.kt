/*
 * Declares the contract for the second video-upload screen, with the same view callbacks as the
 * first contract and presenter requests for uploading, picking pictures and videos, deleting, and
 * listing attachments and their config.
 */
package com.renrorex.dingding.ui.activity.videoupload2

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.AttachBean
import com.telvovan.libcore.model.AttachmentQueryParam
import com.telvovan.libcore.model.DDAttachmentConfigBean
import com.telvovan.libcore.model.DDAttachmentConfigParam

interface DDVideoUploadContract2 {
    interface DDVideoUploadView2 : WDIBaseView {
        fun attachListOk(data: List<AttachBean>)

        /**
         * The config list may be null, while attachListOk always receives a non-null list.
         */
        fun attachConfigListOk(data: List<DDAttachmentConfigBean>?)

        fun attachSaveOk(nodeType: String, filePath: String, data: List<AttachBean>)

        fun attachSaveFail(nodeType: String)

        fun attachDeleteOk(nodeType: String)

        fun attachDeleteFail()

        fun selectVideoOk(nodeType: String, list: List<String>?)
    }

    abstract class DDVideoUploadPresenter2(view: DDVideoUploadView2) : WDBasePresenter<DDVideoUploadView2>(view) {
        /**
         * Here businessId is nullable in every request that takes it, and changeOrderStatus also
         * allows null orderId and userOderType, so callers may pass missing identifiers.
         */
        abstract fun uploadFile(context: Activity, filePath: String, nodeType: String, businessId: String?)

        abstract fun selectPic(context: Activity, nodeType: String, businessId: String?)

        abstract fun selectVideo(context: Activity, nodeType: String)

        abstract fun deleteVideo(context: Activity, nodeType: String, businessId: String?)

        abstract fun attachList(context: Activity, param: AttachmentQueryParam)

        abstract fun changeOrderStatus(context: Activity, businessId: String?, orderId: String?, userOderType: String?)

        abstract fun attachListConfig(context: Activity, param: DDAttachmentConfigParam)
    }
}
