/*
 * Fetches the GPS device list through DDDataManager for the parameter's caseId and passes the
 * result to the bound view through safeExecute. Non-null data goes to getGpsListOk. Null data
 * becomes getGpsListFail with code -1, and a request failure forwards its own code. bindView and
 * unbindView carry CREATE and DESTROY lifecycle tags and attach or detach the view.
 */
package com.renrorex.dingding.ui.activity.gps

import android.app.Activity
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.GpsEquipmentParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDGpsPresenterImpl(view: DDGpsContract.DDGpsView?) : DDGpsContract.DDGpsPresenter(view) {

    /**
     * The activity serves both as the data manager's context and as the subscriber's context.
     */
    override fun getGpsList(context: Activity, param: GpsEquipmentParam) {
        DDDataManager
                .Instance(context).getGpsList(param.caseId)
                .subscribe(object : DDBaseSubscriber<List<DDGpsListBean>>(context) {
                    override fun onSuccess(data: List<DDGpsListBean>?) {
                        if (data != null) {
                            view.safeExecute(ViewRunnable<DDGpsContract.DDGpsView> { view ->
                                view.getGpsListOk(data)
                            })
                        } else {
                            view.safeExecute(ViewRunnable<DDGpsContract.DDGpsView> { view ->
                                view.getGpsListFail(-1, "暂无GPS设备信息")
                            })
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                        // The code is kept so the activity can pick the retry view, but the
                        // message is swapped for fixed text. The activity's toast therefore never
                        // shows the server's message.
                        view.safeExecute(ViewRunnable<DDGpsContract.DDGpsView> { view ->
                            view.getGpsListFail(code, "暂无GPS设备信息")
                        })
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
