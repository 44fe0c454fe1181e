/*
 * Shows the feedback log for one assignment. initData binds an initially empty adapter to the list
 * and asks the presenter for the log. The presenter answers through getOrderLogOk or
 * getOrderLogFail, which pick between the content, empty-state and network-error views.
 */
package com.renrorex.dingding.ui.activity.feedbackrecord

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDFeedBackRecordListAdapter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.OrderLogBean
import kotlinx.android.synthetic.main.dd_activity_feed_back_record.*

class DDFeedBackRecordActivity : DDBaseActivity(), DDFeedBackRecordContract.DDFeedBackRecordView {

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_feed_back_record
    }

    // Created with this activity as its view when the activity is constructed, so the callbacks
    // below can reach the activity once the request completes.
    private var presenter = DDFeedBackRecordPresenterImpl(this)
    private lateinit var adapter: DDFeedBackRecordListAdapter
    private var assignId: String = ""
    private var list = ArrayList<OrderLogBean>()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "反馈记录"

        // Kept in a field because the retry handler in getOrderLogFail repeats the same request
        // with this value.
        assignId = intent.getStringExtra("assignId")
        adapter = DDFeedBackRecordListAdapter(list)

        rv.layoutManager = LinearLayoutManager(getContext())
        rv.adapter = adapter

        presenter.getOrderLog(mActivity, assignId)
    }

    override fun getOrderLogOk(data: List<OrderLogBean>?) {
        // A null list and an empty list both end in the empty-state view, so the adapter only ever
        // receives a non-empty list.
        if (data != null && !data.isEmpty()) {
            showContentView()
            adapter.setNewData(data)
        } else {
            showEmptyErrorView("您还没有反馈记录")
        }
    }

    override fun getOrderLogFail(code: Int, message: String?) {
        // codes 7002 and 7005 show the network error view with a retry
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            // Each retry sends the request again with the same assignId, and its result comes back
            // through these same two callbacks.
            setErrorClick{
                presenter.getOrderLog(mActivity, assignId)
            }
        } else {
            // Any other code, including the -1 the presenter sends for a null payload, shows the
            // empty-state message instead of an error view.
            showEmptyErrorView("您还没有反馈记录")
        }
    }
}
