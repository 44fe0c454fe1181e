/*
 * Handles the server reply to one page request for the followed list and writes the outcome back
 * into the DDCareActivity that created it. The activity builds one instance per request, passing
 * whether the request is a refresh (first page) or a load-more. On success, a refresh replaces the
 * adapter data and a load-more appends to it. In both cases the footer is switched between a
 * loading view and a no-more view depending on the total count. On failure, a load-more rolls back
 * the activity's page counter, which onLoadMore had already advanced before the request. Both
 * paths end the layout's refresh and load-more animations.
 */
package com.renrorex.dingding.ui.activity.care

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.renrorex.dingding.R
import com.renrorex.dingding.ui.view.DDRefreshLayout
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.model.AttentionListBean
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.wdrefreshlayout.footer.BallPulseView

class CareListSubscriber : DDBaseSubscriber<AttentionListBean> {
    /**
     * When true, the reply is for page 1 and replaces the list; when false, it is an appended
     * page.
     */
    private var isRefresh: Boolean = false
    private var activity: DDCareActivity? = null

    constructor(activity: DDCareActivity, isRefresh: Boolean, ctx: Context) : super(ctx) {
        this.activity = activity
        this.isRefresh = isRefresh
    }

    override fun onSuccess(data: AttentionListBean?) {
        activity?.showContentView()
        if (data != null && data.rows != null) {
            if (!data.rows.isEmpty()) {
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
                activity!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                if (isRefresh) {
                    activity!!.adapter?.setNewData(data.rows)
                    // After a refresh only pageSize rows are loaded, so more pages exist when
                    // count exceeds it. For example, with pageSize 10, a count of 25 shows the
                    // BallPulseView footer and a count of 8 shows NoMoreLoadMoreView.
                    if (data.count > activity!!.pageSize) {
                        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(BallPulseView(activity!!.context))
                    } else {
                        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(NoMoreLoadMoreView(activity!!.context))
                    }
                    // Both finish calls are made whichever gesture started the request, so neither
                    // the header nor the footer stays spinning.
                    activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                } else {
                    activity!!.adapter?.addData(data.rows)
                    // page already points at the page just loaded, so page * pageSize is the
                    // number of rows now shown. With count 25, page 2 gives 25 > 20 (more to
                    // load), while page 3 gives 25 > 30, so the no-more footer is set.
                    if (data.count > activity!!.page * activity!!.pageSize) {
                        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(BallPulseView(activity!!.context))
                    } else {
                        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).setBottomView(NoMoreLoadMoreView(activity!!.context))
                    }
                    activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                    activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
                }
            } else {
                // An empty page after a load-more keeps the existing rows on screen; only an empty
                // refresh switches to the empty view.
                if (isRefresh) {
                    activity!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
                }
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
            }
        } else {
            // A null reply or null rows are handled the same way as an empty page.
            if (isRefresh) {
                activity!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            }
            activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
            activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
        }
    }

    override fun onFail(code: Int, message: String?) {
        // Undoes the increment made in onLoadMore, so the next load-more asks for the same page
        // again.
        if (!isRefresh) {
            activity!!.page--
        }
        // These codes show the network error view with a retry click
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            activity!!.showNetErrorView()
            activity!!.setErrorClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The retry reloads from page 1 rather than the page that failed.
                    activity!!.getData(true)
                }

            })
        } else {
            // For other error codes, a failed refresh shows the empty view, while a failed
            // load-more keeps the list visible.
            if (isRefresh) {
                activity!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            } else {
                activity!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
            }
        }
        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishRefreshing()
        activity!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).finishLoadmore()
    }
}
