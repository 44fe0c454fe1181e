/*
 * Defines the team contract: the presenter's queryTeamMember takes an Activity and answers through
 * the view's callbacks, with the list on success or a code and message on failure.
 */
package com.renrorex.dingding.ui.activity.team

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.DDTeamMemberBean

interface DDTeamContract {
    interface DDTeamView : WDIBaseView {


        fun queryTeamMemberOk(data: List<DDTeamMemberBean>)

        fun queryTeamMemberFail(code: Int, message: String)
    }

    abstract class DDTeamPresenter(view: DDTeamView) : WDBasePresenter<DDTeamView>(view) {


        abstract fun queryTeamMember(context: Activity)
    }
}
