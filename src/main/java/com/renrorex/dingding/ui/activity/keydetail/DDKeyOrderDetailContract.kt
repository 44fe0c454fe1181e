package com.renrorex.dingding.ui.activity.keydetail

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.KeyAddressBean
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderReturnParam
import com.telvovan.libcore.upload.UploadImgsHelper

import java.io.File

/**
 * Pairs the key order detail screen with the presenter that drives it; most presenter calls report
 * back through the view methods below.
 */
interface DDKeyOrderDetailContract {

    /**
     * The type given to selectPic comes back unchanged in selectPicOk, so the view can tell which
     * request a picture answers.
     */
    interface DDKeyOrderDetailView : WDIBaseView {

        /**
         * 获取订单详情成功
         *
         * @param data  订单详情
         */
        fun getDetailOk(data: KeyOrderListBean.Bean?)

        /**
         *获取订单详情列表失败
         *
         * @param code  错误码
         */
        fun getDetailFail(code: Int)

        /**
         * 选择上传图片成功
         *
         * @param file  文件
         */
        fun selectPicOk(type: Int, file: File)

        /**
         * 获取装箱地址成功
         *
         * @param data  地址信息
         */
        fun getAddressOk(data: KeyAddressBean?)

        /**
         * Called once the key return request succeeds; data is passed on as received and may be
         * null.
         */
        fun returnKeyOk(data: Boolean?)

        /**
         * Called with the error code when returning the key fails; the server message has already
         * been shown as a toast.
         */
        fun returnKeyFail(code: Int)
    }

    /**
     * 钥匙管理列表部分接口
     */
    abstract class DDKeyOrderListPresenter(view: DDKeyOrderDetailView) : WDBasePresenter<DDKeyOrderDetailView>(view) {

        /**
         * 获取订单详情
         *
         * @param context
         */
        abstract fun getOrderDetailList(context: Activity, keyApplyId: Int)

        /**
         * 上传图片
         *
         * @param context
         * @param files     文件
         * @param callBack  回调
         */
        abstract fun upload(context: Activity, files: List<File>, callBack: UploadImgsHelper.UploadCallback)

        /**
         * 选择图片
         *
         * @param context
         * @param type      类型
         */
        abstract fun selectPic(context: Activity, type: Int)


        /**
         * 获取装箱地址
         *
         * @param context
         */
        abstract fun getAddress(context: Activity)

        /**
         * 归还钥匙
         *
         * @param context
         *
         */
        abstract fun returnKey(context: Activity, p: KeyOrderReturnParam)

    }

}
