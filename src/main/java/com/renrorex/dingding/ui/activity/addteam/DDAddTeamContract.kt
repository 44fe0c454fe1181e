/*
 * Defines the add-member contract: the view is told when the member was added, and the presenter
 * submits a filled MemberTeamParam for an activity.
 */
package com.renrorex.dingding.ui.activity.addteam

import android.app.Activity

import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.MemberTeamParam

interface DDAddTeamContract {
    interface DDAddTeamView : WDIBaseView {
        fun addOk()
    }

    abstract class DDAddTeamPresenter(view: DDAddTeamView) : WDBasePresenter<DDAddTeamView>(view) {
        abstract fun addTeam(context: Activity, param: MemberTeamParam)
    }
}
