/*
 * Shows the server's platform order list one page at a time, with pull-to-refresh, load-more and
 * three filters. Pull-to-refresh and load-more both go through loadData, which builds an
 * OrderListParam from the current page and filters and subscribes through the presenter. On
 * success the observer's showOrders either replaces or appends adapter rows, then uses the
 * returned total count to decide whether load-more stays enabled. A FilterEvent delivered to
 * onOptionSelect updates the filters and always reloads from page 1. The first load comes from
 * startRefresh at the end of initViews, so the adapter and listeners must be set up before that
 * call.
 */
package com.renrorex.dingding.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDPlatformOrderListAdapter
import com.renrorex.dingding.model.event.FilterEvent
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.OrderPlatListBean
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.net.base.BaseOption
import com.telvovan.libcore.util.RxUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_activity_platform_order.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDPlatformOrderActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    private var orderAdapter: DDPlatformOrderListAdapter? = null
    /**
     * The adapter is built on this list, and later rows reach it only through setNewData and
     * addData.
     */
    private val orders = ArrayList<OrderPlatListBean.PlatOrderVOPage.Bean>()
    /**
     * The page number starts at 1. Refresh resets it to 1, load-more increments it before the
     * request, and a failed load-more decrements it again.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * A type of "-1" means the filter is left out of the request (see loadData), so this default
     * sends no order status.
     */
    private var orderTypeFilter = BaseOption("-1", "全部分类")
    private var sortFilter = BaseOption("1", "价格降序")
    /**
     * Unlike the other two filters, the GPS type is sent on every request, with no "-1" check.
     */
    private var gpsFilter = BaseOption("1", "有GPS")

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = "平台订单"

        orderAdapter = DDPlatformOrderListAdapter(orders)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = orderAdapter

        tvRight.text = "我的订单"
        tvRight.setOnClickListener {
            finish()
        }

        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context))
        // Refresh reloads page 1, while load-more bumps page first, so loadData(false) asks for
        // the next page.
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                page++
                loadData(false)
            }
        })
        // Load-more stays off until a response shows more rows than fit on one page.
        listview_ptr_frame.setEnableLoadmore(false)

        // triggers the first load through onRefresh
        listview_ptr_frame.startRefresh()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_platform_order
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return newPresenter()
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    /**
     * When refresh is true, this resets to page 1, and the response replaces the list. Otherwise
     * the current page is fetched and appended.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        val param = OrderListParam()
        param.page = page.toString()
        param.pageSize = pageSize.toString()
        // Filters whose type is "-1" leave the matching field unset, so the server is not asked to
        // filter on them.
        if ("-1" != orderTypeFilter.type)
            param.orderStatus = orderTypeFilter.type
        if ("-1" != sortFilter.type)
            param.sortType = sortFilter.type
        param.hasGps = gpsFilter.type

        presenter.addSubscription(
                ClientManager.getClient().create(IServerApi::class.java)
                        .getPlatformOrderList(param)
                        .compose(RxUtils.rxSchedulerHelper(presenter.view))
                        .subscribe(object : BaseObjectObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                showOrders(data as OrderPlatListBean.PlatOrderVOPage?)
                            }

                            // A failed refresh shows the empty view. A failed load-more rolls page
                            // back so the next pull asks again. For example, page 3 fails, page
                            // returns to 2, and the next onLoadMore requests 3 again.
                            override fun onFail(errorCode: Int, msg: String) {
                                showToast(msg)
                                if (refresh) {
                                    ll_empty.visibility = View.VISIBLE
                                    rv.visibility = View.GONE
                                } else {
                                    page--
                                    ll_empty.visibility = View.GONE
                                    rv.visibility = View.VISIBLE
                                }

                                // Both indicators are finished on every outcome, because the same
                                // observer serves refresh and load-more.
                                listview_ptr_frame.finishRefreshing()
                                listview_ptr_frame.finishLoadmore()
                            }

                            fun showOrders(data: OrderPlatListBean.PlatOrderVOPage?) {
                                // A null page, null rows and empty rows are all treated as "no
                                // data".
                                if (data != null && data.rows != null && !data.rows.isEmpty()) {
                                    rv.visibility = View.VISIBLE
                                    ll_empty.visibility = View.GONE
                                    if (refresh) {
                                        orderAdapter!!.setNewData(data.rows)
                                        // On refresh, for example, count 25 with pageSize 10
                                        // enables load-more, and count 8 disables it.
                                        if (data.count > pageSize) {
                                            listview_ptr_frame.setEnableLoadmore(true)
                                        } else {
                                            listview_ptr_frame.setEnableLoadmore(false)
                                        }
                                    } else {
                                        orderAdapter!!.addData(data.rows)
                                        // Appended pages compare the total with the rows loaded so
                                        // far. With count 25, page 2 gives 25 > 20 and load-more
                                        // stays on, while page 3 gives 25 > 30 and it turns off.
                                        if (data.count > page * pageSize) {
                                            listview_ptr_frame.setEnableLoadmore(true)
                                        } else {
                                            listview_ptr_frame.setEnableLoadmore(false)
                                        }
                                    }
                                } else {
                                    // An empty load-more page leaves the list, the load-more
                                    // setting and page unchanged.
                                    if (refresh) {
                                        ll_empty.visibility = View.VISIBLE
                                        rv.visibility = View.GONE
                                    }
                                }

                                listview_ptr_frame.finishRefreshing()
                                listview_ptr_frame.finishLoadmore()
                            }
                        })

        )
    }

    /**
     * A change of GPS value resets the other two filters: "0" selects sort type "3", and any other
     * value selects sort type "1". Re-selecting the same GPS value keeps them. Every event,
     * including an unrecognised type, triggers a page-1 reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOptionSelect(event: FilterEvent) {
        if (event.type == "FILTER_1") {
            orderTypeFilter = event.baseOption
        } else if (event.type == "FILTER_2") {
            sortFilter = event.baseOption
        } else if (event.type == "FILTER_3") {
            if (event.baseOption.type != gpsFilter.type) {
                if (event.baseOption.type == "0") {
                    orderTypeFilter = BaseOption("-1", "全部分类")
                    sortFilter = BaseOption("3", "时间降序")
                } else {
                    orderTypeFilter = BaseOption("-1", "全部分类")
                    sortFilter = BaseOption("1", "价格降序")
                }
            }
            gpsFilter = event.baseOption
        }
        loadData(true)
    }
}
