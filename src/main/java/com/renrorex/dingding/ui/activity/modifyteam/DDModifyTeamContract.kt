/*
 * Pairs a view, which adds nothing to WDIBaseView, with a presenter that must provide save and
 * delete, each taking the calling Activity and a MemberTeamParam.
 */
package com.renrorex.dingding.ui.activity.modifyteam

import android.app.Activity
import com.telvovan.base.architecture.base.WDBasePresenter
import com.telvovan.base.architecture.base.WDIBaseView
import com.telvovan.libcore.model.MemberTeamParam

interface DDModifyTeamContract {
    interface DDModifyTeamView : WDIBaseView

    abstract class DDModifyTeamPresenter(dDModifyTeamView: DDModifyTeamView) : WDBasePresenter<DDModifyTeamView>(dDModifyTeamView) {
        abstract fun save(context: Activity, param: MemberTeamParam)
        abstract fun delete(context: Activity, param: MemberTeamParam)
    }
}
