/*
 * Shows one of three paged "found" lists, chosen by the "type" argument, and fills it from
 * DDFoundListPresenterImpl. lazyLoad picks one of three panels (login prompt, auth prompt or the
 * refreshable list) from the type, the login state and the member's auth flags, and only the list
 * panel requests page 1. The presenter answers through queryOk or queryFail, whose isRefresh flag
 * decides whether rows replace or extend the adapter and which footer the refresh layout shows.
 * The shared page counter is reset on reload, raised before load-more and lowered again when a
 * load-more fails. A LoginEvent reruns lazyLoad.
 */
package com.renrorex.dingding.ui.fragment.foundlist

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDFoundListAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity
import com.renrorex.dingding.ui.view.DDRefreshLayout
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDFoundListFragment : DDBaseFragment(), DDFoundListContract.DDFoundListView {
    companion object {
        /**
         * Type 1 lists without any login check, type 2 needs login and a non-zero seekAuth, and
         * type 3 needs login and a non-zero collectAuth (see lazyLoad).
         */
        public val FOUNDTYPE_1 = 1
        public val FOUNDTYPE_2 = 2
        public val FOUNDTYPE_3 = 3

        /**
         * The value stored under "type" is read back in initData. A value other than 1, 2 or 3
         * matches no branch of lazyLoad, so no panel is switched and nothing is queried.
         */
        public fun newInstance(type: Int): DDFoundListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = DDFoundListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private lateinit var adapter: DDFoundListAdapter
    /**
     * Built together with the fragment and given this fragment as the view that receives queryOk
     * and queryFail.
     */
    private var presenter: DDFoundListPresenterImpl = DDFoundListPresenterImpl(this)
    /**
     * Overwritten in initData from the "type" argument.
     */
    private var type = 1 // 当前
    /**
     * Handed to the adapter in initData, and after that rows change only through the adapter's
     * setNewData and addData.
     */
    private var list = ArrayList<TitleListBean.Bean>()
    /**
     * 1-based page number, shared between lazyLoad, load-more, the retry click and queryFail.
     */
    private var page = 1
    /**
     * Never sent to the presenter; it is only used in queryOk to judge whether more pages remain.
     */
    private var pageSize = 10


    override fun lazyLoad() {
        super.lazyLoad()
        // every reload starts again from the first page
        page = 1
        // Type 1 skips every login and auth check and always shows the list.
        if (type == FOUNDTYPE_1) {
            view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
            view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
            // Passes a literal 1, which matches the page reset above, so the next load-more asks
            // for page 2.
            presenter.discoverQuery(activity!!, 1, type)
        } else if (type == FOUNDTYPE_2) {
            //未登录
            if (!DDDataManager.isLogin(mActivity)) {
                view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
                view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            } else {
                // A logged-in member with seekAuth 0 sees the auth prompt, whose button opens
                // DDRecruitActivity (see setEventListener).
                if (DDDataManager.getMember(mActivity).seekAuth == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.VISIBLE
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
                    presenter.discoverQuery(activity!!, 1, type)
                }
            }

        } else if (type == FOUNDTYPE_3) {
            //未登录
            if (!DDDataManager.isLogin(mActivity)) {
                view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
                view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
            } else {
                // The same gate as type 2, but it checks collectAuth.
                if (DDDataManager.getMember(mActivity).collectAuth == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.VISIBLE
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_unlogin).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_auth).visibility = View.GONE
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame).visibility = View.VISIBLE
                    presenter.discoverQuery(activity!!, 1, type)
                }
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_found_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Throws if the fragment was built without newInstance, because arguments would then be
        // null.
        type = arguments!!.getInt("type")
        // adapter is lateinit, so setEventListener fails if it runs before this line.
        adapter = DDFoundListAdapter(list)
        view!!.findViewById<RecyclerView>(R.id.rv)!!.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter

        view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setHeaderView(SinaRefreshView(context))
        // The footer starts as LoadingView and is swapped by queryOk for BallPulseView or
        // NoMoreLoadMoreView.
        view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setBottomView(LoadingView(context))
        view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // Pull-to-refresh goes through lazyLoad, so login and auth are checked again and
                // page goes back to 1.
                lazyLoad()
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // Raised before the request. If it fails, queryFail lowers it again: a failed page
                // 2 puts page back to 1, so the next pull asks for page 2 again.
                page++
                presenter.discoverQuery(activity!!, page, type)
            }
        })
    }

    override fun setEventListener() {
        super.setEventListener()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bundle = Bundle()
                // Opens the clicked row's linkUrl, passed under "url", in the router's
                // cordovaWebview route.
                bundle.putString("url", (adapter!!.getItem(position) as TitleListBean.Bean).linkUrl)
                UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
            }
        })
        view!!.findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Once login succeeds, the LoginEvent handled in onLogin reloads this tab.
            DDDataManager.doNewLogin(activity!!)
        }
        view!!.findViewById<Button>(R.id.btn_auth).setOnClickListener {
            startActivity(Intent(mActivity, DDRecruitActivity::class.java))
        }
    }

    /**
     * Both branches stop the header and footer spinners.
     */
    override fun queryOk(isRefresh: Boolean, data: TitleListBean) {
        showContentView()
        // With no rows, a refresh shows the empty panel, while a load-more keeps the current list
        // and its footer.
        if (data != null && data.rows != null && !data.rows.isEmpty()) {
            view!!.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_empty)!!.visibility = View.GONE
            if (isRefresh) {
                adapter.setNewData(data.rows)
                // After a refresh only page 1 is loaded. Count 25 > 10 keeps the loading footer,
                // while count 8 shows NoMoreLoadMoreView.
                if (data.count > pageSize) {
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setBottomView(BallPulseView(context))
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()
                } else {
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setBottomView(NoMoreLoadMoreView(context))
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()
                }
            } else {
                adapter.addData(data.rows)
                // Compares the total with the rows loaded so far. With count 25, page 2 gives 25 >
                // 20 and loading continues, while page 3 gives 25 > 30, false, so
                // NoMoreLoadMoreView is shown.
                if (data.count > page * pageSize) {
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setBottomView(BallPulseView(context))
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()
                } else {
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.setBottomView(NoMoreLoadMoreView(context))
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
                    view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()
                }
            }
        } else {
            if (isRefresh) {
                view!!.findViewById<LinearLayout>(R.id.ll_empty)!!.visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.GONE
            }
            view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
            view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()
        }

    }

    override fun queryFail(code: Int, isRefresh: Boolean, message: String) {
        if (!isRefresh) {
            // Rolls back the page++ done in onLoadMore so the failed page is asked for again.
            page--
        }
        // Network and timeout errors replace the content with the error view. Its retry resets
        // page and queries page 1 directly, without running lazyLoad's login and auth checks
        // again.
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            setErrorClick {
                page = 1
                presenter.discoverQuery(activity!!, 1, type)
            }
        } else {
            // Other errors show the empty panel on a refresh but leave already loaded rows visible
            // on a load-more.
            if (isRefresh) {
                view!!.findViewById<LinearLayout>(R.id.ll_empty)!!.visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_empty)!!.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.rv)!!.visibility = View.VISIBLE

            }
        }

        // Runs on every failure path so neither spinner is left running.
        view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishRefreshing()
        view!!.findViewById<DDRefreshLayout>(R.id.listview_ptr_frame)!!.finishLoadmore()

    }

    /**
     * Delivered on the main thread because lazyLoad changes views. Types 2 and 3 then move from
     * the login prompt to the auth prompt or the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        lazyLoad()
    }
}
