/*
 * Message list screen that pages through letters from the presenter, shows them in a
 * pull-to-refresh list, and opens a detail screen for a tapped message before marking it read. The
 * page counter is shared by the refresh, load-more and retry paths. Each builds a MsgListParam
 * from page and pageSize and calls getLetterList. The presenter answers through getLetterListOk or
 * getLetterListFail with the same isRefresh flag, and those callbacks replace or append rows, turn
 * load-more on or off, and stop both indicators.
 */
package com.renrorex.dingding.ui.activity.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDMsgListAdapter
import com.renrorex.dingding.ui.activity.keydetail.DDKeyDetailActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.commonlib.utils.extend.StringUtil
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDMsgListBean
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.MsgListParam
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_activity_msg.*

import org.apache.cordova.FileStorageHelper

class DDMsgActivity : DDBaseActivity(), DDMsgContract.DDMsgView {

    private var presenter = DDMsgPresenterImpl(this)

    private val list = ArrayList<DDMsgListBean.Bean>()
    private var adapter: DDMsgListAdapter? = null
    /**
     * One-based number of the last requested page; pageSize is sent with every request and also
     * sets the load-more limit.
     */
    private var page = 1
    private var pageSize = 10


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        this.setTitle("我的消息")
        adapter = DDMsgListAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // 初始化网络列表
        listview_ptr_frame.headerView = SinaRefreshView(context)
        listview_ptr_frame.bottomView = LoadingView(context)
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // A pull-down always restarts at page 1 and asks for a refresh, which replaces the
                // list.
                page = 1
                val param = MsgListParam()
                param.page=page.toString()
                param.pageSize=pageSize.toString()
                presenter.getLetterList(this@DDMsgActivity, true, param)
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // The counter moves ahead before the request is made; getLetterListFail steps it
                // back if the load fails.
                page++
                val param = MsgListParam()
                param.page=page.toString()
                param.pageSize=pageSize.toString()
                presenter.getLetterList(this@DDMsgActivity, false, param)
            }
        })
        // Load-more stays off until the first result reports more rows than one page holds.
        listview_ptr_frame.setEnableLoadmore(false)

        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var bean = (adapter!!.getItem(position) as DDMsgListBean.Bean)
                when {
                    // Order-detail links open a local HTML page in the Cordova web view, copying
                    // collectOrderId and assignId from the message URL into its query string.
                    !TextUtils.isEmpty(bean.url) && bean.url.contains("DingDing://orderDetail") -> {//跳转cordova
                        val bundle = Bundle()
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.ORDERDETAIL+"?collectOrderId="
                                +StringUtil.getValueByName(bean.url,"collectOrderId")+"&assignId="+StringUtil.getValueByName(bean.url,"assignId"))
                        UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
                    }

                    !TextUtils.isEmpty(bean.url) && bean.url.contains("DingDing://keyDetail/") -> {
                        // For key-detail links the last path segment is read as the integer
                        // keyApplyId, so a URL ending in /42 opens DDKeyDetailActivity with 42.
                        val urlSplit = bean.url.split("/")
                        val intent = Intent()
                        intent.putExtra("keyApplyId", urlSplit.last().toInt())
                        intent.setClass(context, DDKeyDetailActivity::class.java)
                        context.startActivity(intent)
                    }
                }
                // 将当前信息设为已读
                var param = MsgListParam()
                param.letterId=bean.id
                presenter.read(this@DDMsgActivity, param)
                bean.status = "1"
                adapter.notifyItemChanged(position,bean)
                if (TextUtils.isEmpty(bean.url)) {
                    showToast("暂无详情")
                }
            }

        }
        var param = MsgListParam()
        param.page=page.toString()
        param.pageSize=pageSize.toString()
        presenter.getLetterList(this, true, param)
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_msg
    }

    override fun getLetterListOk(isRefresh: Boolean, data: DDMsgListBean?) {
        // Null or empty data stops both indicators, and only a refresh also shows the empty view,
        // so an empty load-more page leaves the rows already shown.
        if (data == null || data.rows == null || data.rows.isEmpty()) {
            if (isRefresh) {
                showEmptyErrorView("您还没有相关消息")
            }
            listview_ptr_frame.finishRefreshing()
            listview_ptr_frame.finishLoadmore()
            return
        }
        showContentView()
        if (isRefresh) {
            adapter!!.setNewData(data.rows)
            if (data.count > pageSize) {
                listview_ptr_frame.setEnableLoadmore(true)
            } else {
                listview_ptr_frame.setEnableLoadmore(false)
            }
            listview_ptr_frame.finishRefreshing()
            listview_ptr_frame.finishLoadmore()
        } else {
            adapter!!.addData(data.rows)
            // Load-more stays on while the total count is larger than the rows loaded so far. With
            // count 25 and pageSize 10 it stays on at page 2 (25 > 20) and turns off at page 3 (25
            // > 30 is false).
            if (data.count > page * pageSize) {
                listview_ptr_frame.setEnableLoadmore(true)
            } else {
                listview_ptr_frame.setEnableLoadmore(false)
            }
            listview_ptr_frame.finishRefreshing()
            listview_ptr_frame.finishLoadmore()
        }
    }

    override fun getLetterListFail(code: Int, isRefresh: Boolean, message: String?) {

        showToast(message)
        if (!isRefresh) {
            // Undoes the increment from onLoadMore so the next attempt asks for the same page
            // again.
            page--
        }
        // Network and timeout errors show the network error view, whose retry restarts the list at
        // page 1 as a refresh; any other error shows the empty view, but only on a refresh.
        if (code == ApiException.ERROR.NETWORD_ERROR||code==ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            setErrorClick(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    page = 1
                    val param = MsgListParam()
                    param.page=page.toString()
                    param.pageSize=pageSize.toString()
                    presenter.getLetterList(this@DDMsgActivity, true, param)
                }

            })
        } else if (isRefresh) {
            showEmptyErrorView("您还没有相关消息")
        }

        listview_ptr_frame.finishRefreshing()
        listview_ptr_frame.finishLoadmore()

    }
}
