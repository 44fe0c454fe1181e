/*
 * Declares the found-list screen's contract. The presenter queries one page of a given type, and
 * the view receives either the title list or an error code with a message.
 */
package com.renrorex.dingding.ui.fragment.foundlist

import android.content.Context
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.TitleListBean

interface DDFoundListContract {

    interface DDFoundListView : WDIBaseView {
        /**
         * isRefresh appears in both callbacks, so the view can tell which kind of query finished.
         */
        fun queryOk(isRefresh:Boolean,data:TitleListBean)
        fun queryFail(code:Int,isRefresh: Boolean,message:String)
    }

    abstract class DDFountListPresenter(view: DDFoundListView) : WDBasePresenter<DDFoundListView>(view) {
        abstract fun discoverQuery(context: Context,page:Int,type:Int)
    }
}
