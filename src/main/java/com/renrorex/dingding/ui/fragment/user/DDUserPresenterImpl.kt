/*
 * Fetches the current member from DDDataManager, stores it through spfHelper and then passes it to
 * the user view. The preference writes are issued before the view callback inside the same
 * onSuccess. bindView and unbindView are annotated for the CREATE and DESTROY lifecycle events and
 * call attachView and detachView.
 */
package com.renrorex.dingding.ui.fragment.user

import android.app.Activity

import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDUserPresenterImpl(view: DDUserContract.DDUserView) : DDUserContract.DDUserPresenter(view) {

    override fun getUserInfo(context: Activity) {
        DDDataManager.Instance(context)
                .queryCurMember()
                .subscribe(object : DDBaseSubscriber<MemberInfoBean>(context) {
                    override fun onSuccess(data: MemberInfoBean?) {

                        // A null response ends here with no effect: nothing is stored and the view
                        // gets no callback.
                        if (data != null) {
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.USER_BEAN, data)

                            // Besides the whole bean under USER_BEAN, memberAuthType, seekAuth and
                            // collectAuth are each saved under a key of their own.
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.memberAuthType, data.memberAuthType)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.seekAuth, data.seekAuth)
                            DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.collectAuth, data.collectAuth)

                            view.safeExecute(ViewRunnable<DDUserContract.DDUserView> { it.getUserInfoOk(data) })

                        }
                    }

                    override fun onFail(code: Int, message: String?) {

                    }
                })
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
