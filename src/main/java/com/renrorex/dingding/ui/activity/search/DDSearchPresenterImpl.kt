/*
 * Looks up a plate number through DDDataManager and routes the result. A found order opens a local
 * HTML detail page in a web view through UIRouter, and no match or a failure shows a toast. Toasts
 * run through view.safeExecute, and the view is attached and detached by the CREATE and DESTROY
 * lifecycle hooks.
 */
package com.renrorex.dingding.ui.activity.search

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.renrorex.dingding.model.DDDataManager
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.CaseIdBean
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.MatchByPlateNumParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

import org.apache.cordova.FileStorageHelper

class DDSearchPresenterImpl : DDSearchContract.DDSearchPresenter {
    constructor(view: DDSearchContract.DDSearchView) : super(view)

    override fun matchByPlateNum(context: Activity, plateNumber: String) {
        DDDataManager.Instance(context).matchByPlateNum(MatchByPlateNumParam(plateNumber))
                .subscribe(object : DDBaseSubscriber<CaseIdBean>(context) {
                    override fun onSuccess(caseId: CaseIdBean) {
                        // An empty or null orderSeekId means no vehicle matched. This case gets a
                        // toast, not an error.
                        if (!TextUtils.isEmpty(caseId.orderSeekId)) {
                            val b = Bundle()
                            // The URL joins the local HTML file location, the SEEKDETAIL page and
                            // the id. For example, orderSeekId 42 ends the URL with
                            // "?orderSeekId=42".
                            b.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.SEEKDETAIL + "?orderSeekId=" + caseId.orderSeekId)
                            UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", b)
                        } else {
                            view.safeExecute(object : ViewRunnable<DDSearchContract.DDSearchView> {
                                override fun run(view: DDSearchContract.DDSearchView) {
                                    view.showToast("暂无该车辆信息")
                                }
                            })
                        }
                    }

                    // The failure message is shown as given and may be null.
                    override fun onFail(code: Int, message: String?) {
                        view.safeExecute(object : ViewRunnable<DDSearchContract.DDSearchView> {
                            override fun run(view: DDSearchContract.DDSearchView) {
                                view.showToast(message)
                            }
                        })
                    }

                })

    }

    //------------------------------------注解 注册生命周期-------------------------------
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Paired with bindView, so the view is detached when the lifecycle owner is destroyed.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
