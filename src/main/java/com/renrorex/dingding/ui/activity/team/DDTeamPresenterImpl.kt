/*
 * Fetches team members from DDDataManager and passes the outcome to the view through safeExecute.
 * A null list on success becomes a failure with code -1. Every failure carries the same fixed
 * message. The view is attached on CREATE and detached on DESTROY through lifecycle-tagged
 * methods.
 */
package com.renrorex.dingding.ui.activity.team

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDTeamMemberBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDTeamPresenterImpl(view: DDTeamContract.DDTeamView) : DDTeamContract.DDTeamPresenter(view) {
    override fun queryTeamMember(context: Activity) {
        DDDataManager.Instance(context).queryTeamMember()
                .subscribe(object : DDBaseSubscriber<List<DDTeamMemberBean>>(context){
                    override fun onSuccess(data: List<DDTeamMemberBean>?) {
                        // An empty but non-null list still counts as success, and the activity
                        // then shows its empty view.
                        view.safeExecute(ViewRunnable { it -> if (data != null) it.queryTeamMemberOk(data) else
                            it.queryTeamMemberFail(-1, "暂无团队成员")
                        })
                    }

                    override fun onFail(code: Int, message: String?) {
                        // The server's message is replaced and the code is kept, so the activity
                        // can still choose its network-error branch by code.
                        view.safeExecute(ViewRunnable { it -> it.queryTeamMemberFail(code, "暂无团队成员")})
                    }

                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView();
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView();
    }
}
