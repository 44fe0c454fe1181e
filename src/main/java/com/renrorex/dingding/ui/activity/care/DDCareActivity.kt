/*
 * Shows the user's followed list in a pull-to-refresh RecyclerView that pages through the server
 * data. getData sends a request for the current page and attaches a CareListSubscriber, which
 * updates this activity's adapter, page counter and views. The first page is reloaded on every
 * resume, on each CareListEvent, and on a pull when the user is logged in. Scrolling to the end
 * advances page and fetches the next page.
 */
package com.renrorex.dingding.ui.activity.care

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDCareListAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.CareListEvent
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.AttentionListBean
import com.telvovan.libcore.model.CommonPageParam
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.activity_dd_care.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDCareActivity : DDBaseActivity() {
    internal var adapter: DDCareListAdapter? = null
    private var list: ArrayList<AttentionListBean.Bean> = ArrayList()
    /**
     * One-based page index. getData(true) resets it to 1, onLoadMore increments it, and the
     * subscriber decrements it when a load-more fails.
     */
    internal var page = 1
    /**
     * The subscriber also reads this value to decide whether further pages remain.
     */
    internal var pageSize = 10

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("我关注的")
        // Replies reach the screen through this adapter, by setNewData on refresh or addData on
        // load-more.
        adapter = DDCareListAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context))
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // When the user is not logged in, no request is sent; the refresh animation is
                // simply ended.
                if (DDDataManager.isLogin(mActivity!!)) {
                    getData(true)
                } else {
                    listview_ptr_frame.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // The page is advanced before the request so getData asks for the next page.
                page += 1
                getData(false)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from page 1, which discards any pages loaded
        // beyond it.
        getData(true)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_dd_care
    }

    fun getData(isRefresh: Boolean) {

        if (isRefresh) {
            page = 1
        }
        DDDataManager.Instance(context)
                .attentionList(CommonPageParam(page, pageSize))
                .subscribe(CareListSubscriber(this, isRefresh, context))
    }

    /**
     * Runs on the main thread, so the request and the view updates it triggers start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: CareListEvent) {
        getData(true)
    }
}
