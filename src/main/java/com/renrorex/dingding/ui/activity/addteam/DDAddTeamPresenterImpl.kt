/*
 * Submits a MemberTeamParam through DDDataManager.addTeam and passes the outcome to the view via
 * safeExecute. bindView and unbindView are tagged for the CREATE and DESTROY lifecycle events to
 * attach and detach the view.
 */
package com.renrorex.dingding.ui.activity.addteam

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.ui.activity.addteam.DDAddTeamContract.DDAddTeamPresenter
import com.renrorex.dingding.ui.activity.addteam.DDAddTeamContract.DDAddTeamView
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.MemberTeamParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDAddTeamPresenterImpl(view: DDAddTeamView) : DDAddTeamPresenter(view) {

    override fun addTeam(context: Activity, param: MemberTeamParam) {
        DDDataManager.Instance(context)
                .addTeam(param)
                .subscribe(object : DDBaseSubscriber<String>(context) {
                    // The String returned on success is not used; only addOk is signalled.
                    override fun onSuccess(data: String) {
                        view.safeExecute { v -> v.addOk() }
                    }

                    // The request's failure message is shown as a toast, and the code is ignored.
                    override fun onFail(code: Int, msg: String) {
                        view.safeExecute { v -> v.showToast(msg) }
                    }
                })
    }
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        this.attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        this.detachView()
    }
}
