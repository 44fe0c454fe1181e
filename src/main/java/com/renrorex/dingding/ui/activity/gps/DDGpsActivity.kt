/*
 * Shows the GPS devices of one vehicle in a pull-to-refresh list and opens a track screen for the
 * device the user taps. initData reads the id from the launching intent, wires the adapter and
 * refresh layout, then asks the presenter for the list. The presenter answers through getGpsListOk
 * or getGpsListFail, and both end the refresh and load-more indicators. Load-more is switched off,
 * so data is requested only on start, on pull-down and from the error view's retry.
 */
package com.renrorex.dingding.ui.activity.gps

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDGpsListAdapter
import com.renrorex.dingding.ui.activity.gpslocus.DDGpsLocusActivity
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDGpsListBean
import com.telvovan.libcore.model.GpsEquipmentParam
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import kotlinx.android.synthetic.main.dd_activity_gps.*

/**
 * 页面说明：Gps列表
 */
class DDGpsActivity : DDBaseActivity(), DDGpsContract.DDGpsView {

    private var adapter: DDGpsListAdapter? = null
    // Built with this activity as its view, so request results come back through getGpsListOk and
    // getGpsListFail.
    private var presenter = DDGpsPresenterImpl(this)
    private var list: ArrayList<DDGpsListBean> = ArrayList()

    // Stays empty when the intent carries no "carId". It is sent as the request id and forwarded
    // to the track screen.
    private var caseId = ""

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // The null check keeps the empty default instead of assigning a missing extra.
        if (intent.getStringExtra("carId") != null) {
            caseId = intent.getStringExtra("carId")
        }
        title = "GPS列表"

        adapter = DDGpsListAdapter(list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // A tap sends the tapped row's bean under "bean" and the same id under "carId" to
        // DDGpsLocusActivity.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val data = adapter!!.getItem(position) as DDGpsListBean
            val bundle = Bundle()
            bundle.putSerializable("bean", data)
            bundle.putString("carId", caseId)
            startActivitySafely(Intent(context, DDGpsLocusActivity::class.java).putExtras(bundle))

        }
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context))
        listview_ptr_frame
                .setOnRefreshListener(object : RefreshListenerAdapter() {
                    override fun onRefresh(refreshLayout: WDRefreshLayout) {
                        // Pull-down fetches the whole list again with the same id.
                        presenter.getGpsList(this@DDGpsActivity, GpsEquipmentParam(caseId))
                    }

                    override fun onLoadMore(refreshLayout: WDRefreshLayout) {

                    }
                })
        // Load-more stays off, which matches the empty onLoadMore above.
        listview_ptr_frame.setEnableLoadmore(false)

        presenter.getGpsList(this, GpsEquipmentParam(caseId))
    }

    override fun getGpsListOk(data: List<DDGpsListBean>?) {
        // A null or empty list shows the empty view instead of the content.
        if (data != null && data.size > 0) {
            showContentView()
            adapter!!.setNewData(data)
        } else {
            showEmptyErrorView("暂无GPS设备信息")
        }
        // Both finish calls run for every result, so the indicator stops whether the request came
        // from a pull or from startup.
        listview_ptr_frame.finishRefreshing()
        listview_ptr_frame.finishLoadmore()
    }

    override fun getGpsListFail(code: Int, message: String?) {
        showToast(message)
        // Only network and timeout codes get the retry view, and its click repeats the request.
        // Any other code, including the -1 the presenter sends for null data, shows the empty
        // view.
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            setErrorClick(View.OnClickListener {
                presenter.getGpsList(this@DDGpsActivity, GpsEquipmentParam(this@DDGpsActivity.caseId))
            })
        } else {
            showEmptyErrorView("暂无GPS设备信息")
        }
        listview_ptr_frame.finishRefreshing()
        listview_ptr_frame.finishLoadmore()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_gps
    }

}
