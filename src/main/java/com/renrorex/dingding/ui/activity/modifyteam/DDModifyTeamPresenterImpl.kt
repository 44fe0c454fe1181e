/*
 * Sends the update or delete request for a team member through DDDataManager and reacts to the
 * result. On success, both paths post a DDTeamRefreshEvent on the default EventBus and then finish
 * the calling activity. On failure, both show the returned message on the view. The view reference
 * is attached and detached through the annotated lifecycle methods.
 */
package com.renrorex.dingding.ui.activity.modifyteam

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDTeamRefreshEvent
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.MemberTeamParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import org.greenrobot.eventbus.EventBus

class DDModifyTeamPresenterImpl(dDModifyTeamView: DDModifyTeamContract.DDModifyTeamView) : DDModifyTeamContract.DDModifyTeamPresenter(dDModifyTeamView) {
    override fun save(context: Activity, param: MemberTeamParam) {

        // The subscriber takes the activity as its context, and the returned string is ignored on
        // success.
        DDDataManager.Instance(context).updateTeamMember(param).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                // The refresh event is posted before finish(), so it goes out while the calling
                // activity is still open.
                EventBus.getDefault().post(DDTeamRefreshEvent())
                context.finish()
            }

            override fun onFail(code: Int, message: String?) {
                // The message is shown through the presenter's view reference, which attachView
                // and detachView manage, rather than through context.
                view.safeExecute { dDModifyTeamView -> dDModifyTeamView.showToast(message) }
            }
        })
    }


    override fun delete(context: Activity, param: MemberTeamParam) {

        DDDataManager.Instance(context).deleteTeamMember(param).subscribe(object : DDBaseSubscriber<String>(context) {
            override fun onSuccess(data: String?) {
                EventBus.getDefault().post(DDTeamRefreshEvent())
                context.finish()
            }

            override fun onFail(code: Int, message: String?) {
                view.safeExecute { dDModifyTeamView -> dDModifyTeamView.showToast(message) }
            }
        })
    }


    /**
     * attachView runs on CREATE and detachView on DESTROY, so the view reference is set only
     * between those two events.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
