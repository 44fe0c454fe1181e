/*
 * Presenter for the main screen that sets up the Cordova framework, runs the H5 resource check and
 * then the native app update, and refreshes the cached member profile. Each call takes the hosting
 * Activity as its context. The view is attached and detached by lifecycle-annotated methods, and
 * updateSuccess reaches the view through safeExecute.
 */
package com.renrorex.dingding.ui.activity.main

import android.app.Activity
import android.util.Log

import com.renrorex.dingding.BuildConfig
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.updateapp.UpdateAppManager
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener
import com.zalbelor.update.commupdate.manager.UpdateManager

import org.apache.cordova.CordovaHelper

class DDMainPresenterImpl(view: DDMainContract.DDMainView) : DDMainContract.DDMainPresenter(view) {

    override fun initCordova(context: Activity) {
        CordovaHelper(context).initCordovaFramework()
    }

    override fun initUpdate(context: Activity) {
        Log.i("UpdateCheck","开始检查app h5更新")
        // The native app update starts only from the success callback of the Cordova resource
        // check, so the two checks always run in that order; no other outcome is handled here.
        UpdateManager.getInit(context).checkCordovaResource("YOUR_APP_ID", "2.5.2","1.0.0",
                object : HttpRequestCallBackListener {
                    override fun success() {
                        Log.e("H5updateSuccess", "-->H5updateSuccess")
                        UpdateAppManager.Builder()
                                .setActivity(context)
                                .setUpdateUrl(BuildConfig.SERVER?.plus("update/api/app/version/app") ?: "https://update.example/api/app/version/app")
                                .setAppId("YOUR_APP_ID")
                                .build()
                                .update()
                        view.safeExecute(ViewRunnable<DDMainContract.DDMainView> {
                            view->view.updateSuccess()
                        })
                    }
                }
        )
    }

    override fun getUserInfo(context: Activity) {

        // Nothing is fetched for a user who is not logged in.
        if (DDDataManager.isLogin(context)) {
            DDDataManager.Instance(context).queryCurMember()
                    .subscribe(object : DDBaseSubscriber<MemberInfoBean>(context) {
                        override fun onSuccess(data: MemberInfoBean?) {
                            // A null body is ignored; otherwise the whole bean and its three auth
                            // fields are each saved under their own key through spfHelper.
                            if (data != null) {
                                DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.USER_BEAN, data)
                                DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.memberAuthType, data.memberAuthType)
                                DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.seekAuth, data.seekAuth)
                                DDDataManager.Instance(context).spfHelper.saveData(DDSpfKey.collectAuth, data.collectAuth)
                            }
                        }

                        override fun onFail(code: Int, message: String?) {

                        }
                    })
        }

    }



    /**
     * Attaches the view on the CREATE lifecycle event; its DESTROY counterpart below detaches it
     * again.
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
