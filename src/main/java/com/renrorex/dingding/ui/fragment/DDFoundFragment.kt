/*
 * Shows a paged list on the "发现" screen, loaded from discoverQuery with pull-to-refresh and
 * load-more. A refresh resets page to 1 and replaces the adapter data, while load-more raises page
 * first and appends the results. Load-more is turned on only while the server's count is above the
 * rows fetched so far. On failure, a refresh shows the empty view and a load-more rolls page back.
 * The presenter is a plain BasePresenter that only holds subscriptions and the view for the
 * scheduler helper. Tapping an item routes to a web view with that item's discoverLink.
 */
package com.renrorex.dingding.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDFoundListAdapter
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.FoundListBean
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

/**
 * 发现
 */
class DDFoundFragment : AppBaseFragment<Any>() {
    /**
     * Returns the bare BasePresenter from newPresenter; loadData casts it back to BasePresenter to
     * reach addSubscription and view.
     */
    override fun createPresenter(): Any {
        return newPresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_found
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<TextView>(R.id.tv_title_name)?.text = "发现"
        // The adapter starts on the empty items list; rows arrive later through setNewData or
        // addData.
        adapter = DDFoundListAdapter(items as List<TitleListBean.Bean>)
        getView()!!.findViewById<RecyclerView>(R.id.rv)?.layoutManager = LinearLayoutManager(getContext())
        getView()!!.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        // Attaches a header view for pull-to-refresh and a footer view for load-more to the same
        // refresh layout.
        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setHeaderView(SinaRefreshView(getContext()))
        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setBottomView(LoadingView(getContext()))
        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setOnRefreshListener(
            object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: WDRefreshLayout) {
                    loadData(true)
                }

                override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                    // page is raised before the request so loadData asks for the next page; onFail
                    // lowers it again if that request fails.
                    page++
                    loadData(false)
                }
            })
        // Load-more stays off until a refresh shows that the server has more rows than one page
        // holds.
        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setEnableLoadmore(false)
        adapter!!.apply {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val bundle = Bundle()
                    // The clicked row is read from the adapter, and its discoverLink is passed
                    // under the "url" key to the route opened below.
                    val item = adapter!!.getItem(position) as FoundListBean.Bean
                    bundle.putString("url", item.discoverLink)
                    UIRouter.getInstance().openUri(this@DDFoundFragment.context, "Telvovan://app/cordovaWebview", bundle)
                }
            })
        }
        // First load happens as soon as the views are set up, as a refresh of page 1.
        loadData(true)
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    private var adapter:DDFoundListAdapter? = null
    /**
     * One-based page number, kept in step with the rows already loaded.
     */
    private var page = 1
    /**
     * Rows requested per call. It is also used to decide whether load-more should stay on.
     */
    private var pageSize = 10
    private val items: ArrayList<FoundListBean.Bean> = ArrayList<FoundListBean.Bean>()



    /**
     * Fetches the current page. isRefresh decides whether rows replace or extend the list, and how
     * empty or failed results are shown.
     */
    private fun loadData(isRefresh: Boolean) {
        // A refresh always starts over from page 1, even after earlier load-mores.
        if (isRefresh) page = 1
        (presenter as BasePresenter<*>).addSubscription(
            ClientManager.getClient().create(IServerApi::class.java)
                .discoverQuery(page, pageSize)
                .compose(RxUtils.rxSchedulerHelper((presenter as BasePresenter<*>).view))
                .subscribe(object : BaseObjectObserver<FoundListBean>(){
                    override fun onSuccess(data: FoundListBean?) {
                        onFoundListReceived(data)
                    }

                    // A failed refresh hides the list and shows the empty view. A failed load-more
                    // rolls page back and keeps the list visible. Both paths stop the refresh and
                    // load-more animations.
                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                        if (isRefresh){
                            getView()!!.findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
                            getView()!!.findViewById<RecyclerView>(R.id.rv)?.visibility = View.GONE
                        }else{
                            page--
                            getView()!!.findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                            getView()!!.findViewById<RecyclerView>(R.id.rv)?.visibility = View.VISIBLE
                        }
                        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.finishRefreshing()
                        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.finishLoadmore()
                    }
                    fun onFoundListReceived(data: FoundListBean?) {
                        // Only a non-null, non-empty rows list counts as data; anything else falls
                        // to the else branch.
                        if (data != null && data.rows != null && !data.rows!!.isEmpty()){
                            getView()!!.findViewById<RecyclerView>(R.id.rv)?.visibility = View.VISIBLE
                            getView()!!.findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
                            if (isRefresh){
                                adapter!!.setNewData(data.rows!! as List<TitleListBean.Bean>)
                                // On a refresh only the first page is loaded, so more exist when
                                // count exceeds pageSize. For example, count 25 with pageSize 10
                                // turns load-more on.
                                if (data.count > pageSize){
                                    getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setEnableLoadmore(true)
                                }else{
                                    getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setEnableLoadmore(false)

                                }
                            }else{
                                adapter!!.addData(data.rows!! as Collection<FoundListBean.Bean>)
                                // After appending, page × pageSize rows are loaded. With count 25,
                                // page 2 gives 25 > 20 and load-more stays on; page 3 gives 25 >
                                // 30 is false, so it turns off.
                                if (data.count > page * pageSize){
                                    getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setEnableLoadmore(true)
                                }else{
                                    getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.setEnableLoadmore(false)

                                }
                            }
                        }else{
                            // An empty refresh shows the empty view; an empty load-more leaves the
                            // list as it is.
                            if (isRefresh){
                                getView()!!.findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
                                getView()!!.findViewById<RecyclerView>(R.id.rv)?.visibility = View.GONE
                            }
                        }
                        // Both animations are finished whichever action started the request, so
                        // neither indicator stays spinning.
                        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.finishRefreshing()
                        getView()!!.findViewById<WDRefreshLayout>(R.id.listview_ptr_frame)?.finishLoadmore()
                    }
                })
        )
    }

    /**
     * Only defers to the base class; loading is already started from initViews.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
