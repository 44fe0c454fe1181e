/*
 * Loads the letter list, marks messages as read and refreshes the current member's profile for the
 * message screen. Each of these starts a DDDataManager request and handles the reply in an
 * anonymous DDBaseSubscriber. The view is attached on the CREATE lifecycle event and detached on
 * DESTROY, and list results reach it only through safeExecute. Every list callback passes
 * isRefresh back, so the view can tell a reload of the first page from a further page. getUserInfo
 * touches no view: on success it caches profile fields in preferences, posts UserInfoEvent and
 * opens DDRecruitActivity.
 */
package com.renrorex.dingding.ui.activity.message

import android.app.Activity
import android.content.Intent

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDMsgListBean
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.model.MsgListParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

import org.greenrobot.eventbus.EventBus

/**
 * 消息页presenter
 */
class DDMsgPresenterImpl(view: DDMsgContract.DDMsgView) : DDMsgContract.DDMsgPresenter(view) {


    /**
     * Bound to CREATE so the view is attached before any request started by the screen can answer;
     * unbindView undoes it on DESTROY.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    override fun getLetterList(context: Activity, isRefresh: Boolean, param: MsgListParam) {
        // A refresh always restarts at page "1" by changing the caller's param in place; otherwise
        // param.page is sent as given, so the caller must advance it for paging.
        if (isRefresh) {
            param.page = "1"
        }
        DDDataManager.Instance(context).getLetterList(param)
                .subscribe(object : DDBaseSubscriber<DDMsgListBean>(context) {
                    override fun onSuccess(data: DDMsgListBean?) {
                        // A null body on success is not passed on as data: the view gets
                        // getLetterListFail with code -1 and the same text onFail uses, so an
                        // empty reply and an error look alike.
                        if (data != null) {
                            view.safeExecute(object : ViewRunnable<DDMsgContract.DDMsgView> {
                                override fun run(view: DDMsgContract.DDMsgView) {
                                    view.getLetterListOk(isRefresh, data)
                                }
                            })
                        } else {
                            view.safeExecute(object : ViewRunnable<DDMsgContract.DDMsgView> {
                                override fun run(view: DDMsgContract.DDMsgView) {
                                    view.getLetterListFail(-1, isRefresh, "您还没有相关消息")
                                }
                            })
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(object : ViewRunnable<DDMsgContract.DDMsgView> {
                            override fun run(view: DDMsgContract.DDMsgView) {
                                // The server's message is dropped; the view receives the server
                                // code together with the fixed text.
                                view.getLetterListFail(code, isRefresh, "您还没有相关消息")
                            }
                        })
                    }
                })
    }

    /**
     * Both callbacks are empty, so neither the view nor the caller learns whether marking as read
     * worked.
     */
    override fun read(context: Activity, param: MsgListParam) {
        DDDataManager.Instance(context).readMsg(param)
                .subscribe(object : DDBaseSubscriber<Boolean>(context) {
                    override fun onSuccess(data: Boolean?) {

                    }

                    override fun onFail(code: Int, message: String?) {

                    }
                })
    }

    override fun getUserInfo(context: Activity) {
        DDDataManager.Instance(context).queryCurMember()
                .subscribe(object : DDBaseSubscriber<MemberInfoBean>(context) {
                    override fun onSuccess(data: MemberInfoBean?) {
                        // Only a non-null reply does anything; on null or failure there is no
                        // caching, no event and no navigation.
                        if (data != null) {
                            // The whole bean and three of its auth fields are stored under
                            // separate keys, all before UserInfoEvent is posted, so the cache is
                            // already written when the event goes out.
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.USER_BEAN, data)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.memberAuthType, data.memberAuthType)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.seekAuth, data.seekAuth)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.collectAuth, data.collectAuth)
                            EventBus.getDefault().post(UserInfoEvent())
                            context.startActivity(Intent(context, DDRecruitActivity::class.java))
                        }
                    }

                    override fun onFail(code: Int, message: String?) {

                    }
                })
    }


}
