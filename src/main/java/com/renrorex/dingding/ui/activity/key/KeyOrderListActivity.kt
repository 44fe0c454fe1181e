/*
 * Shows a paged list of key orders in a pull-to-refresh RecyclerView and opens a detail screen for
 * a tapped row. The page counter is shared state: pull-down and onResume reset it to 1, load-more
 * increments it, and getData turns it into a KeyOrderParam for the presenter. Results come back
 * through getListOk and getListFail. These replace or append rows, switch the footer between a
 * loading view and a no-more view, and toggle between the list, the empty view and the network
 * error view.
 */
package com.renrorex.dingding.ui.activity.key

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDKeyOrderListAdapter
import com.renrorex.dingding.ui.activity.keydetail.DDKeyDetailActivity
import com.renrorex.dingding.ui.view.DDRefreshLayout
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.KeyOrderListBean
import com.telvovan.libcore.model.KeyOrderParam
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

/**
 * 钥匙工单页面
 */
class KeyOrderListActivity : DDBaseActivity(), DDKeyOrderContract.DDKeyOrderListView {
    private val presenter: DDKeyOrderPresenterImpl = DDKeyOrderPresenterImpl(this)
    /**
     * Read from the "isCompleted" extra; it hides the right text and changes the requested status.
     */
    private var isCompleted: Boolean = false
    /**
     * This is a 1-based page number. It is rolled back by one when a load-more returns nothing or
     * fails, so the next load-more asks for the same page again.
     */
    private var page = 1
    /**
     * Rows per request, and also the threshold for deciding whether more pages remain.
     */
    private var pageSize = 10
    private var list = ArrayList<KeyOrderListBean.Bean>()
    private var adapter: DDKeyOrderListAdapter? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isCompleted = intent.getBooleanExtra("isCompleted", false)

        setTitle("钥匙管理")
        if (!isCompleted) {
            setRightText("已完成")
        }
        // The click listener is set in both modes, though only the open-orders screen gives it
        // text. It opens a new instance of this screen in completed mode.
        setRightTextClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(), KeyOrderListActivity::class.java).putExtra("isCompleted", true))
            }
        })

        adapter = DDKeyOrderListAdapter(list, this@KeyOrderListActivity)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(getContext())
        rv.adapter = adapter
        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Inside the listener, adapter is the callback parameter, not the field. The row's
                // id goes to the detail screen as keyApplyId.
                val bean = adapter!!.getItem(position) as KeyOrderListBean.Bean
                val bundle = Bundle()
                bundle.putInt("keyApplyId", bean.id)
                startActivity(Intent(getContext(), DDKeyDetailActivity::class.java).putExtras(bundle))
            }
        }
        findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setHeaderView(SinaRefreshView(getContext()))
        findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(LoadingView(getContext()))
        // onRefresh resets page before loading, so getListOk takes the page == 1 branch and
        // replaces rows. onLoadMore increments first, so the request is for the next page.
        findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout?) {
                page = 1
                getData(true)
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout?) {
                page++
                getData(false)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, starting again from page 1. With isRefresh
        // false, an empty reply never shows the empty view.
        page = 1
        getData(false)
    }

    fun getData(refresh: Boolean) {
        val param = KeyOrderParam()
        param.page = page
        param.pageSize = pageSize
        param.status = if (isCompleted) "2" else "1"
        presenter.getOrderList(mActivity, refresh, param)
    }

    override fun getListOk(isRefresh: Boolean, data: KeyOrderListBean?) {
        showContentView()
        // A null reply, null rows and an empty rows list all fall to the else branch below.
        if (data != null && data.rows != null && data.rows.isNotEmpty()) {
            findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            // Branching on page rather than isRefresh lets onResume, which passes false with page
            // 1, still replace rows instead of appending.
            if (page == 1) {
                adapter?.setNewData(data.rows)
                // With pageSize 10, a count of 25 on page 1 keeps the loading footer, while a
                // count of 8 shows the no-more footer.
                if (data.count > pageSize) {
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(BallPulseView(getContext()))
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                } else {
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(NoMoreLoadMoreView(getContext()))
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                }
            } else {
                adapter?.addData(data.rows)
                // This compares count with the rows loaded so far. With count 25 and pageSize 10,
                // page 2 gives 25 > 20 and keeps loading, while page 3 gives 25 > 30, which is
                // false, and shows no more.
                if (data.count > page * pageSize) {
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(BallPulseView(getContext()))
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                } else {
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(NoMoreLoadMoreView(getContext()))
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                }
            }
        } else {
            // Undoes the increment from onLoadMore, so an empty page 3 sets page back to 2.
            if (!isRefresh && page > 1) page--
            if (isRefresh) {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            }
            findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
            findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
        }
    }

    override fun getListFail(isRefresh: Boolean, code: Int) {
        // This is the same rollback as for an empty load-more. It runs before any retry, so the
        // retry reuses the restored page.
        if (!isRefresh && page > 1) page--
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            setErrorClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getData(true)
                }
            })
        } else {
            // For other codes, a failed refresh shows the empty view, while a failed load-more
            // keeps the list visible with its existing rows.
            if (isRefresh) {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
            }
        }
        findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
        findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_key_order_list
    }
}
