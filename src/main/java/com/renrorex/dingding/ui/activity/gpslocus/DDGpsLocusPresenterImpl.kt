/*
 * Fetches GPS data through DDDataManager and hands the results to the view. getPositionAtTime asks
 * for a device's position using only its imei, builds a comma-separated marker title from the
 * equipment and position fields, and passes a LatLng to the view. queryHistory passes the returned
 * list through unchanged. Both route every view call through safeExecute, and any failure shows
 * its message as a toast. The lifecycle-annotated bindView and unbindView attach the view on
 * CREATE and detach it on DESTROY.
 */
package com.renrorex.dingding.ui.activity.gpslocus

import android.app.Activity
import android.text.TextUtils

import com.amap.api.maps.model.LatLng
import com.renrorex.dingding.model.DDDataManager
import com.telvovan.base.architecture.base.ViewRunnable
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.DDGpsPositionBean
import com.telvovan.libcore.model.DDGpsQueryParam
import com.telvovan.libcore.net.base.DDBaseSubscriber

class DDGpsLocusPresenterImpl(view: DDGpsLocusContract.DDGpsLocusView) : DDGpsLocusContract.DDGpsLocusPresenter(view) {

    override fun getPositionAtTime(context: Activity, bean: DDGpsListBean) {

        // Only the imei is copied from the list bean; all other query fields keep the values
        // DDGpsQueryParam is constructed with.
        val param = DDGpsQueryParam()
        param.imei = bean.imei

        DDDataManager.Instance(context)
                .queryAtTime(param)
                .subscribe(object : DDBaseSubscriber<DDGpsPositionBean>(context) {

                    override fun onSuccess(data: DDGpsPositionBean?) {

                        // A null response makes no view callback at all, so the screen gets
                        // neither a marker nor a toast.
                        data?.let {

                            // The title always holds four comma-separated parts, even when a value
                            // is missing: name "A", type "B", empty dateTime and carSpeed "60"
                            // give "A,B,,60". An empty carSpeed instead adds a single space.
                            var title : String = ""
                            title += bean.equipmentName
                            title += ","
                            title += bean.equipmentType

                            if (!TextUtils.isEmpty(data.dateTime)){
                                title += ","
                                title += data.dateTime
                            } else {
                                title += ","
                                title += ""
                            }

                            if (!TextUtils.isEmpty(data.carSpeed)){
                                title += ","
                                title += data.carSpeed
                            } else {
                                title += ","
                                title += " "
                            }

                            // TextUtils.isEmpty is true for both null and "", so this step stores
                            // "" on the response bean and the snippet passed to the view is never
                            // null.
                            if (TextUtils.isEmpty(data.position)){
                                data.position = ""
                            }

                            view.safeExecute(object : ViewRunnable<DDGpsLocusContract.DDGpsLocusView> {
                                override fun run(view: DDGpsLocusContract.DDGpsLocusView) {
                                    // LatLng takes latitude first and longitude second, and both
                                    // are converted to Double at this point.
                                    var lng : LatLng = LatLng(data.latitude.toDouble(), data.longitude.toDouble())
                                    view.getPositionAtTimeOk(lng ,title ,data.position)
                                }
                            })
                        }
                    }

                    // The error code is ignored; only the message reaches the user.
                    override fun onFail(code: Int, message: String?) {

                        view.safeExecute(object : ViewRunnable<DDGpsLocusContract.DDGpsLocusView> {
                            override fun run(view: DDGpsLocusContract.DDGpsLocusView) {
                                view.showToast(message)
                            }
                        })
                    }
                })
    }

    override fun queryHistory(context: Activity, param: DDGpsQueryParam) {

        DDDataManager.Instance(context)
                .queryHistory(param)
                .subscribe(object : DDBaseSubscriber<List<DDGpsPositionBean>>(context) {

                    override fun onSuccess(data: List<DDGpsPositionBean>?) {

                        // Only a null list is skipped; an empty list is still passed to the view.
                        data?.let {

                            view.safeExecute(object : ViewRunnable<DDGpsLocusContract.DDGpsLocusView> {
                                override fun run(view: DDGpsLocusContract.DDGpsLocusView) {
                                    view.queryHistoryOk(it)
                                }
                            })
                        }
                    }

                    override fun onFail(code: Int, message: String?) {

                        view.safeExecute(object : ViewRunnable<DDGpsLocusContract.DDGpsLocusView> {
                            override fun run(view: DDGpsLocusContract.DDGpsLocusView) {
                                view.showToast(message)
                            }
                        })
                    }
                })
    }

    /**
     * Runs on the CREATE lifecycle event, so the view is attached before the screen makes any
     * request.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Runs on the DESTROY lifecycle event to detach the view, so later results must go through
     * safeExecute rather than call the view directly.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        detachView()
    }
}
