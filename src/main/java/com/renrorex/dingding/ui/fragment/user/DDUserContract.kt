/*
 * Declares the user screen contract: the presenter fetches the current member's info and hands a
 * non-null MemberInfoBean to the view's success callback.
 */
package com.renrorex.dingding.ui.fragment.user

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.MemberInfoBean

interface DDUserContract {

    interface DDUserView : WDIBaseView {
        fun getUserInfoOk(data: MemberInfoBean)
    }

    abstract class DDUserPresenter(view: DDUserView) : WDBasePresenter<DDUserView>(view) {

        abstract fun getUserInfo(context: Activity)

    }
}
