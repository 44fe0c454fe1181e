/*
 * Shows the signed-in member's orders in a paged pull-to-refresh list, optionally filtered by the
 * status passed in as the "type" argument. Login and auth flags read from SpfUtils decide which of
 * the login prompt, auth prompt, empty view or list is visible. This check runs when the fragment
 * first becomes visible and again on login, refresh-order and user-info events. loadOrders builds
 * an OrderListParam from orderStatus, page and pageSize and calls getOrderListByMember; the
 * observer replaces rows on refresh or appends them on load-more, and enables load-more only while
 * count exceeds the rows fetched so far.
 */
package com.renrorex.dingding.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDOrderListAdapter
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.DDLoginActivity
import com.renrorex.dingding.ui.activity.auth.DDNameAuthActivity
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.OrderListBean
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.model.SeekOrderBean
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import kotlinx.android.synthetic.main.dd_fragment_order_list.*
import org.apache.cordova.FileStorageHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单
 */

class DDOrderListFragment : AppBaseFragment<BasePresenter<IBaseView>>() {
    /**
     * Created in initViews over the orders list; the response handlers use it with !!, so they
     * assume initViews has run.
     */
    private var adapter: DDOrderListAdapter? = null
    /**
     * "-1" means no status filter: loadOrders leaves statusType unset for it. initViews
     * replaces this default with the "type" argument.
     */
    private var orderStatus: String? = "-1"
    /**
     * Backing list handed to the adapter when it is built.
     */
    private val orders = ArrayList<OrderListBean.Bean>()
    /**
     * One-based page number shared by the refresh listener and loadOrders: reset to 1 on refresh,
     * raised before load-more, lowered again when a load-more fails.
     */
    private var page = 1
    /**
     * Rows per request, also the unit for deciding whether more pages remain.
     */
    private var pageSize = 10


    override fun createPresenter(): BasePresenter<IBaseView> {
        return createBasePresenter()
    }


    /**
     * The event handlers call this too, so each call fully reapplies visibility from the stored
     * flags. Logged in with both flags set loads page 1; logged in without them shows only the
     * auth prompt; logged out shows only the login prompt.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        //页面第一次初始化时加载
        if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
            ll_unlogin.visibility = View.GONE
            ll_empty.visibility = View.GONE
            rv.visibility = View.VISIBLE
            listview_ptr_frame.visibility = View.VISIBLE
            // Both stored flags must equal 1; a missing value reads as 0 and counts as not
            // authorized.
            if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 1 && SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0) == 1) {
                ll_auth.visibility = View.GONE
                loadOrders(true)
            } else {
                ll_auth.visibility = View.VISIBLE
            }
        } else {
            ll_unlogin.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
            ll_auth.visibility = View.GONE
            rv.visibility = View.GONE
            listview_ptr_frame.visibility = View.GONE
        }


    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_order_list
    }

    override fun initViews(view: View?, bundle: Bundle?) {
        // Expects creation through newInstance, which stores "type"; without arguments the !!
        // throws.
        orderStatus = arguments!!.getString("type")
        adapter = DDOrderListAdapter(orders as List<SeekOrderBean.Bean>)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        btn_login.setOnClickListener {
            // A stored non-empty last mobile number sends the user to the old-login screen,
            // otherwise to the normal login screen.
            if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                val intent = Intent(activity, DDOldLoginActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, DDLoginActivity::class.java)
                startActivity(intent)
            }
        }
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context))
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // The page is raised before the request; onFail lowers it again, so the next
                // load-more asks for the same page.
                page++
                loadOrders(false)
            }

            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // Same gate as onFirstUserVisible. When it fails no request is made, so the
                // refresh animation has to be finished here.
                if (SpfUtils.getInstance().getInt(DDSpfKey.AUTHSTATUS, 0) == 1 && SpfUtils.getInstance().getInt(DDSpfKey.SUBDATASTATUS, 0) == 1) {
                    ll_auth.visibility = View.GONE
                    loadOrders(true)
                } else {
                    listview_ptr_frame.finishRefreshing()
                    ll_auth.visibility = View.VISIBLE
                }
            }
        })
        // Load-more stays off until a successful response reports more rows than have been
        // fetched.
        listview_ptr_frame.setEnableLoadmore(false)
        adapter!!.setOnItemClickListener { adapter, view1, position ->
            val bundle = Bundle()
            val bean = adapter!!.getItem(position) as OrderListBean.Bean
            // With orderId 5 and assignId 7 the query part is "?orderId=5&assignId=7", appended to
            // the local HTML file path and the detail page path.
            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.DETAILOFHISTORYORDER_DETAIL + "?orderId=" + bean.orderId + "&assignId=" + bean.assignId)
            UIRouter.getInstance().openUri(activity, "Telvovan://app/cordovaWebview", bundle)
        }
        tv_auth.setOnClickListener {
            val intent = Intent(activity, DDNameAuthActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * isRefresh chooses between replacing the list from page 1 and appending the current page. The
     * same flag also decides how empty results and failures are shown.
     */
    private fun loadOrders(isRefresh: Boolean) {
        if (isRefresh) page = 1
        val param = OrderListParam()
        // Left unset for "-1", so the request is not filtered by status.
        if ("-1" != orderStatus!!) param.statusType = orderStatus!!
        param.page = page.toString()
        param.pageSize = pageSize.toString()
        // The subscription is registered with the presenter, and the scheduler helper is given the
        // presenter's view.
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java).getOrderListByMember(param)
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<Any>() {
                    override fun onSuccess(o: Any?) {
                        showOrders(o as OrderListBean?)
                    }

                    fun showOrders(bean: OrderListBean?) {
                        // Null or empty rows on refresh switch to the empty view; on load-more
                        // they leave the list as it is.
                        if (bean != null && bean.rows != null && bean.rows.isNotEmpty()) {
                            rv.visibility = View.VISIBLE
                            ll_empty.visibility = View.GONE
                            if (isRefresh) {
                                adapter!!.setNewData(bean.rows as List<SeekOrderBean.Bean>)
                                // After a refresh only pageSize rows are loaded. For example,
                                // count 25 > 10 enables load-more.
                                if (bean.count > pageSize) {
                                    listview_ptr_frame.setEnableLoadmore(true)
                                } else  {
                                    listview_ptr_frame.setEnableLoadmore(false)
                                }
                            } else {
                                adapter!!.addData(bean.rows)
                                // Rows fetched so far are page * pageSize. With count 25, page 2
                                // gives 25 > 20 and stays enabled, while page 3 gives 25 > 30 and
                                // disables it.
                                if (bean.count > page * pageSize) {

                                    listview_ptr_frame.setEnableLoadmore(true)
                                } else  {
                                    listview_ptr_frame.setEnableLoadmore(false)
                                }
                            }
                        } else if (isRefresh) {
                            ll_empty.visibility = View.VISIBLE
                            rv.visibility = View.GONE
                        }
                        // Both are finished on every response, since either gesture may have
                        // started the request.
                        listview_ptr_frame.finishRefreshing()
                        listview_ptr_frame.finishLoadmore()
                    }

                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                        // A failed refresh shows the empty view; a failed load-more keeps the list
                        // already shown.
                        if (isRefresh) {
                            ll_empty.visibility = View.VISIBLE
                            rv.visibility = View.GONE
                        } else {
                            page--
                            ll_empty.visibility = View.GONE
                            rv.visibility = View.VISIBLE
                        }
                        listview_ptr_frame.finishRefreshing()
                        listview_ptr_frame.finishLoadmore()
                    }
                }))
    }

    protected fun createBasePresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    /**
     * Each of these three handlers reruns onFirstUserVisible so visibility and data follow the new
     * login or auth state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        onFirstUserVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: DDRefreshOrderEvent) {
        onFirstUserVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfo(event: UserInfoEvent) {
        onFirstUserVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {


        /**
         * Stores type under "type", which initViews reads into orderStatus.
         */
        fun newInstance(type: String): DDOrderListFragment {

            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = DDOrderListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
