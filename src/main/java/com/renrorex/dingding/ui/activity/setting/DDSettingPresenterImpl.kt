/*
 * Runs the settings screen's server logout and app update check and reports each outcome back to
 * the view. Every result reaches the view through view.safeExecute with a ViewRunnable rather than
 * a direct call. Attaching and detaching the view are bound to the CREATE and DESTROY lifecycle
 * events by annotation.
 */
package com.renrorex.dingding.ui.activity.setting

import android.app.Activity
import android.util.Log

import com.renrorex.dingding.BuildConfig
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.updateapp.UpdateAppManager
import com.telvovan.updateapp.UpdateCallback
import com.telvovan.updateapp.bean.UpdateAppBean
import com.telvovan.updateapp.listener.IUpdateDialogFragmentListener

class DDSettingPresenterImpl(view: DDSettingContract.DDSettingView) : DDSettingContract.DDSettingPresenter(view) {

    /**
     * Marked to run on the CREATE lifecycle event, so the view is attached without the activity
     * calling this itself.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Marked to run on the DESTROY lifecycle event, pairing with bindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }

    /**
     * Success and failure both end in outFinish, so the local login is cleared and the screen
     * closes even when the server logout request fails.
     */
    override fun loginOut(context: Activity) {
        DDDataManager.Instance(context).loginOut()
            .subscribe(object : DDBaseSubscriber<String>(context) {
                override fun onSuccess(data: String) {
                    view.safeExecute(object : ViewRunnable<DDSettingContract.DDSettingView> {
                        override fun run(view: DDSettingContract.DDSettingView) {
                            view.outFinish()
                        }

                    })
                }

                override fun onFail(code: Int, message: String) {
                    view.safeExecute(object : ViewRunnable<DDSettingContract.DDSettingView> {
                        override fun run(view: DDSettingContract.DDSettingView) {
                            view.outFinish()
                        }

                    })
                }

            })
    }

    override fun checkUpdate(context: Activity) {
        Log.i("settings", "checkUpdate setting")
        UpdateAppManager.Builder()
                .setActivity(context)
                .setUpdateUrl(BuildConfig.SERVER?.plus("update/api/app/version/app") ?: "https://update.app.example/api/app/version/app")
                .setAppId("YOUR_APP_ID")
                .setUpdateDialogFragmentListener(object : IUpdateDialogFragmentListener {
                    override fun onUpdateNotifyDialogCancel(updateApp: UpdateAppBean) {
                        // nothing to do when the update dialog is dismissed
                    }
                })
                .build()
                .checkNewApp(object : UpdateCallback() {

                    override fun noNewApp(error: String) {//没有新版本
                        super.noNewApp(error)
                        view.safeExecute(object : ViewRunnable<DDSettingContract.DDSettingView> {
                            override fun run(view: DDSettingContract.DDSettingView) {
                                view.noNewApp()
                            }
                        })
                    }
                })
    }

}
