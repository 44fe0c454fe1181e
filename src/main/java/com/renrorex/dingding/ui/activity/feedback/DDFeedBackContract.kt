/*
 * Defines the view and presenter pair for the feedback screen. The presenter picks images and
 * submits feedback, and it returns each picked file to the view.
 */
package com.renrorex.dingding.ui.activity.feedback

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView

import java.io.File

public interface DDFeedBackContract {
    interface DDFeedBackView : WDIBaseView {
        /**
         * `type` is the 1-based slot number that was passed to `selectPic`.
         */
        fun selectPicOk(type: Int, file: File?)
    }

    abstract class DDFeedBackPresenter(view: DDFeedBackView) : WDBasePresenter<DDFeedBackView>(view) {
        abstract fun selectPic(context: Activity, type: Int)
        abstract fun feedBack(context: Activity, content: String, type: String, phone: String, fileList: ArrayList<File>?)
    }
}
