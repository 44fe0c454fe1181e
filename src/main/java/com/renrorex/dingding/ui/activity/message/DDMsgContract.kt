/*
 * Contract between the message list screen and its presenter: the presenter loads pages of
 * letters, fetches user info and marks letters read, and reports list results through the two view
 * callbacks.
 */
package com.renrorex.dingding.ui.activity.message

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDMsgListBean
import com.telvovan.libcore.model.MsgListParam

interface DDMsgContract{
    interface DDMsgView : WDIBaseView{
        /**
         * Both callbacks return the isRefresh flag of the request, so the view can choose to
         * replace or append rows.
         */
        fun getLetterListOk(isRefresh:Boolean,data:DDMsgListBean?)
        fun getLetterListFail(code:Int,isRefresh : Boolean,message:String?)

    }
    public abstract class DDMsgPresenter(view: DDMsgView) : WDBasePresenter<DDMsgView>(view) {
        // 获取信息列表
        abstract  fun getLetterList(context: Activity, isRefresh:Boolean, param: MsgListParam)
        // 获取用户信息
        abstract  fun getUserInfo(context: Activity)
        // 将信息设置成已读状态
        abstract fun read(context: Activity,param: MsgListParam)
    }
}
