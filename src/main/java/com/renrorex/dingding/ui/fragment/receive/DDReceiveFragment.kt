/*
 * Shows the list of orders to receive, filtered by type, time order, status and province, plus a
 * marquee of up to two notices. `getDataAfterCheck` starts every full reload: it resets the views,
 * loads notices when allowed and calls `getData(true)`, which sends the query to either the
 * compete or the normal order endpoint. Compete orders are paged first with `page`. Once the
 * compete total is used up, `isAddLoadMore` turns on and normal orders are appended with their own
 * counter `pageAdd`, from `getOrderNormalAdd`. The three filter dialogs and the province picker
 * only change the option fields and then trigger a reload, so every request reads the latest
 * filters.
 */
package com.renrorex.dingding.ui.fragment.receive

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDReceiveListAdapter
import com.renrorex.dingding.adapter.MarqueeViewAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.found.DDFoundActivity
import com.renrorex.dingding.ui.view.BaseFilterDialog
import com.renrorex.dingding.ui.view.ItemFilterDialog
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.http.City
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.CommonPageParam
import com.telvovan.libcore.model.CompeteQueryParam
import com.telvovan.libcore.model.OrderCompeteListVO
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.net.base.BaseOption
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.locationmodule.LocationRequester
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import com.amap.api.location.AMapLocation
import kotlinx.android.synthetic.main.dd_fragment_receive.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Acts as the receive view of `DDReceiveContract`; all list state lives in the fields below and is
 * changed only on the main thread by the Rx callbacks and click listeners.
 */
class DDReceiveFragment : DDBaseFragment(), DDReceiveContract.DDReceiveView {

    /**
     * Built once in `initData` around the `list` field. Later loads replace or append rows through
     * `setNewData` and `addData`, so the same adapter instance is kept for the fragment's life.
     */
    internal var adapter: DDReceiveListAdapter? = null
    /**
     * Each filter dialog is created lazily on its first show and reused afterwards, so its menu
     * items are fixed at creation.
     */
    private var statusDialog: ItemFilterDialog? = null
    private var priceDialog: ItemFilterDialog? = null
    private var intelligentDialog: ItemFilterDialog? = null

    /**
     * True once the compete pages are exhausted and the list has moved on to appending normal
     * orders; `onLoadMore` checks it to choose the normal query. Every full reload resets it to
     * false.
     */
    var isAddLoadMore = false
    /**
     * Province chosen in the city picker; its `regionCode` becomes the single entry of `adCodes`,
     * unless it is null, empty or "-1", in which case no region code is sent.
     */
    var province: City? = null
    /**
     * Set from the first successful location fix; only its name is used, as `currentCityName` for
     * the city picker.
     */
    var currentCity: City? = null
    private var marqueeAdapter: MarqueeViewAdapter? = null

    /**
     * 智能筛选
     */
    private var option1 = BaseOption("3", "全部")

    /**
     * 时间筛选
     */
    private var option2 = BaseOption("1", "发布时间")

    /**
     * 状态筛选
     */
    private var option3 = BaseOption("1", "待派单")
    /**
     * Backing list handed to the adapter; rows come only through the adapter's `setNewData`,
     * `addData` and `data.clear()` calls.
     */
    private var list = ArrayList<OrderCompeteListVO.Bean>()
    /**
     * 1-based page of the main query (compete orders, or normal orders when `option1` is "2").
     * Load-more raises it before the request, and failures step it back.
     */
    internal var page = 1
    /**
     * Shared page size for both endpoints; every "more data left" test compares a total count
     * against a page number times this value.
     */
    internal var pageSize = 10
    /**
     * Notice rows shown by the marquee; the fragment keeps at most two entries after a successful
     * notice load.
     */
    private var marqueeList = ArrayList<TitleListBean.Bean>()
    /**
     * 1-based page of normal orders appended after the compete orders. It only advances after a
     * non-empty append succeeds, and every refresh resets it to 1.
     */
    internal var pageAdd = 1

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_receive
    }


    /**
     * Sets up the list, marquee and refresh layout. No data is requested here; the first load
     * comes from `onResume` calling `getDataAfterCheck`.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Location is requested early so `currentCity` can already be filled when the user opens
        // the province picker.
        getLocation()
        adapter = DDReceiveListAdapter(list, mActivity)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter

        // Seeds the marquee with one empty notice so its adapter has an item before `getNotice`
        // replaces the contents.
        marqueeList.add(TitleListBean.Bean())

        marqueeAdapter = MarqueeViewAdapter(marqueeList, context, 2)
        xMarqueeView.setAdapter(marqueeAdapter)


        // The refresh layout starts with a loading footer; the success handlers later swap in
        // `BallPulseView` or `NoMoreLoadMoreView` depending on whether more data is left.
        listview_ptr_frame.headerView = SinaRefreshView(context)
        listview_ptr_frame.bottomView = LoadingView(context)
        // A pull-down reloads everything from page 1. A pull-up goes down one of three paths: more
        // normal orders when `option1` is "2", appended normal orders once the compete pages are
        // used up, or otherwise the next compete page.
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                getDataAfterCheck()
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // `page` is raised on every load-more, including the appended-normal path, which
                // sends `pageAdd` instead. The failure handlers undo this for the main query only.
                page++
                if (option1.type == "2") {
                    getData(false)
                } else {
                    // The appended-normal query is rebuilt from the current filters, with
                    // `pageAdd` as its page. `getOrderNormalAdd` moves `pageAdd` forward only when
                    // rows come back.
                    if (isAddLoadMore) {
                        val queryParam = CompeteQueryParam()
                        queryParam.pageSize = pageSize
                        queryParam.page = pageAdd
                        // The option type strings are parsed as integers, so every `BaseOption`
                        // type used for time order and status must be a numeric string such as "1"
                        // or "2".
                        queryParam.orderType = Integer.parseInt(option2.type)
                        queryParam.orderStatusType = Integer.parseInt(option3.type)
                        val adCodes = ArrayList<String>()
                        if (province != null) {
                            // A regionCode of "-1" or null adds no code, so adCodes stays empty. Unlike
                            // getData, this path does not test for an empty regionCode.
                            if (province!!.regionCode != "-1") {
                                province!!.regionCode?.let { adCodes.add(it) }
                            }
                        }
                        queryParam.adCodes = adCodes
                        getOrderNormalAdd(queryParam)
                    } else {
                        getData(false)
                    }
                }
            }
        })
    }

    /**
     * The list is reloaded from page 1 every time the fragment resumes, so returning from another
     * screen discards the scrolled pages and any appended normal orders.
     */
    override fun onResume() {
        super.onResume()
        getDataAfterCheck()
    }

    /**
     * Loads notices with `CommonPageParam(1, 2)` and, when at least one row comes back, shows only
     * the first two rows in the marquee. An empty result or a failure leaves the current marquee
     * items untouched.
     */
    private fun getNotice() {
        DDDataManager.Instance(mActivity).collectNotice(CommonPageParam(1, 2))
                .subscribe(object : DDBaseSubscriber<TitleListBean>(context) {

                    override fun onSuccess(data: TitleListBean?) {
                        if (data != null) {
                            // The size checks below cover responses with only one row, so
                            // `rows[1]` is never read when a single notice is returned.
                            if (!data.rows.isEmpty()) {
                                marqueeList.clear()
                                if (data.rows.size > 0) {
                                    marqueeList.add(data.rows[0])
                                }
                                if (data.rows.size > 1) {
                                    marqueeList.add(data.rows[1])
                                }
                                // The adapter gets the same `marqueeList` instance again, and
                                // flipping restarts here. `onPause` stops it.
                                marqueeAdapter!!.data = marqueeList
                                xMarqueeView.startFlipping()
                            }
                        }
                    }

                    override fun onFail(code: Int, message: String) {

                    }
                })
    }

    /**
     * Stopping the marquee on pause pairs with `startFlipping` in `getNotice`, which runs again on
     * the next resume through `getDataAfterCheck`.
     */
    override fun onPause() {
        super.onPause()
        xMarqueeView.stopFlipping()
    }

    /**
     * Requests fine location permission, then takes only the first location emitted, on the io
     * scheduler with delivery on the main thread. When permission is denied, `currentCity` stays
     * null.
     */
    private fun getLocation() {

        PermissionUtil.requestPermission(mActivity, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                val locationRequester = LocationRequester<AMapLocation>()

                locationRequester.requestLocation()
                        .take(1)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Action1<AMapLocation> {

                            override fun call(locationPro: AMapLocation) {
                                // An error code of 0 marks a usable fix. The city's adCode is
                                // stored as the id and its city name as the name; any other code
                                // only logs.
                                if (locationPro.errorCode == 0) {
                                    currentCity = City()
                                    currentCity!!.id = locationPro.adCode
                                    currentCity!!.name = locationPro.city
                                    LogUtil.e("city----:" + currentCity?.name)
                                } else {
                                    LogUtil.e("city----:" + locationPro.errorCode.toString())
                                }
                            }
                        })
            }

            override fun permissionDenied() {
            }
        }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Each filter button closes all three dropdowns first, so at most one filter dialog is open at
     * a time.
     */
    override fun setEventListener() {
        super.setEventListener()
        btn_login.setOnClickListener { DDDataManager.doNewLogin(mActivity) }
        ll_notice.setOnClickListener {
            val intent = Intent(mActivity, DDFoundActivity::class.java)
            intent.putExtra("position", 2)
            startActivity(intent)
        }
        //智能筛选
        intelligentLL.setOnClickListener {
            closeAll()
            intelligentShow()
        }
        //时间筛选
        priceLL.setOnClickListener {
            closeAll()
            priceShow()

        }
        //状态筛选
        statusLL.setOnClickListener {
            closeAll()
            statusShow()
        }
        //地区筛选
        provinceLL.setOnClickListener {
            closeAll()
            val intent1 = Intent(context, CityPickerActivity::class.java)
            // The picker is limited to province level on both ends and is asked to show an "all"
            // entry. Request code 1000 ties the result to `onActivityResult`.
            intent1.putExtra("maxLevel", City.LEVEL_PROVINCE).putExtra("minLevel", City.LEVEL_PROVINCE).putExtra("showAll", true)
            if (currentCity != null) {
                intent1.putExtra("currentCityName", currentCity!!.name)
            }
            // The picked province comes back through `onActivityResult` with request code 1000.
            startActivityForResult(intent1, 1000)
            // Installs the picker's relocate handler each time the picker is opened, because it is
            // kept in a field on `CityManager` rather than in this fragment.
            reLocation()
        }
    }

    /**
     * Sets the shared `CityManager.onLocationClickListener`, so a location click inside the picker
     * asks for permission, takes one fix and passes its city name to `CityManager.setLocation`.
     * The listener captures this fragment's activity, which is why `onDestroy` sets it back to
     * null.
     */
    private fun reLocation() {
        CityManager.onLocationClickListener = View.OnClickListener {
            PermissionUtil.requestPermission(activity, object : PermissionUtil.IPermissionListener {
                override fun permissionGranted() {
                    val locationRequester = LocationRequester<AMapLocation>()

                    locationRequester.requestLocation()
                            .take(1)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { location ->
                                if (location.errorCode == 0) {
                                    CityManager.setLocation(location.city)
                                    LogUtil.e("city----:" + location.city)
                                } else {
                                    LogUtil.e("city----:" + location.errorCode.toString())
                                }
                            }
                }

                override fun permissionDenied() {
                }
            }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }


    /**
     * 当登录成功，和fragment启动时，进行检查
     */

    internal fun getDataAfterCheck() {
        // Every reload starts by showing the list and hiding both the empty and logged-out panels;
        // the request callbacks then switch to the empty or error view if needed.
        listview_ptr_frame.visibility = View.VISIBLE
        ll_empty.visibility = View.GONE
        ll_unlogin.visibility = View.GONE

        // The notice bar and its request are shown only when the member's `collectAuth` equals 1;
        // any other value hides the bar and skips the notice call.
        if (DDDataManager.getMember(mActivity).collectAuth == 1) {
            ll_notice.visibility = View.VISIBLE
            getNotice()
        } else {
            ll_notice.visibility = View.GONE
        }
        // Cleared before the refresh so a pull-up never appends normal orders until the new
        // compete results show the compete pages are used up.
        isAddLoadMore = false
        getData(true)
    }

    /**
     * 统一请求List数据
     *
     * @param isRefresh 是否是刷新
     */
    private fun getData(isRefresh: Boolean) {
        // A refresh resets both counters, so compete and appended-normal paging both restart at
        // page 1.
        if (isRefresh) {
            page = 1
            pageAdd = 1
        }
        val queryParam = CompeteQueryParam()
        queryParam.pageSize = pageSize
        queryParam.page = page
        queryParam.orderType = Integer.parseInt(option2.type)
        queryParam.orderStatusType = Integer.parseInt(option3.type)
        val adCodes = ArrayList<String>()
        // Unlike the other query builders, this one also skips an empty `regionCode`. The `!!` on
        // the next line relies on this check having ruled out null.
        if (province != null && !TextUtils.isEmpty(province!!.regionCode)) {
            if (province!!.regionCode != "-1") {
                adCodes.add(province!!.regionCode!!)
            }
        }
        queryParam.adCodes = adCodes
        // Option types "1" and "3" both use the compete endpoint; they differ only in the success
        // handler, where "1" adds a separator row before the appended normal orders. Any other
        // type sends no request.
        if (option1.type == "1") {//待抢单
            getOrderCompete(isRefresh, queryParam)
        } else if (option1.type == "2") {//全部普通单

            getOrderNormal(isRefresh, queryParam)
        } else if (option1.type == "3") {//全部
            getOrderCompete(isRefresh, queryParam)
        }
    }

    /**
     * Loads one compete page. While the compete total is larger than `page * pageSize`, it behaves
     * as plain paging. Once the compete pages are used up or come back empty, it sets
     * `isAddLoadMore` and appends the first normal page.
     */
    private fun getOrderCompete(isRefresh: Boolean, queryParam: CompeteQueryParam) {
        DDDataManager.Instance(mActivity).getOrderCompete(queryParam)
                .subscribe(object : DDBaseSubscriber<OrderCompeteListVO>(context) {
                    override fun onSuccess(data: OrderCompeteListVO?) {

                        // The content view is restored first, so a success after the network-error
                        // view hides that error again.
                        showContentView()
                        if (data != null && data.rows != null) {
                            if (!data.rows.isEmpty()) {
                                listview_ptr_frame.visibility = View.VISIBLE
                                // The footer is set to the "more" style here; `getOrderNormalAdd`
                                // later replaces it with the no-more view once the normal orders
                                // are also used up.
                                listview_ptr_frame!!.bottomView = BallPulseView(context)
                                ll_empty.visibility = View.GONE
                                if (isRefresh) {
                                    adapter?.setNewData(data.rows)
                                } else {
                                    adapter?.addData(data.rows)
                                }
                                // With count 25 and pageSize 10, pages 1 and 2 return here (25 >
                                // 10, 25 > 20). Page 3 fails the test (25 > 30 is false) and falls
                                // through to start the normal append.
                                if (data.count > page * pageSize) {//竞单未加载完，不拼接普通单
                                    isAddLoadMore = false
                                    listview_ptr_frame!!.finishRefreshing()
                                    listview_ptr_frame!!.finishLoadmore()
                                    return
                                }
                                //竞单加载到底部，进行普通拼接
                                if (option1.type == "1") {
                                    // A bean with `competeStatus` 3 is added as an extra list row
                                    // between compete and normal orders, only for type "1". Type
                                    // "3" appends normal orders directly below.
                                    val bean = OrderCompeteListVO.Bean()
                                    bean.competeStatus = 3
                                    adapter?.addData(bean)
                                }
                                // From here on, `onLoadMore` uses the appended-normal path, until
                                // the next refresh clears this flag.
                                isAddLoadMore = true
                                val queryParam1 = CompeteQueryParam()
                                queryParam1.pageSize = pageSize
                                // `pageAdd` is 1 after a refresh, so the first append asks for
                                // page 1 of the normal orders.
                                queryParam1.page = pageAdd
                                queryParam1.orderType = Integer.parseInt(option2.type)
                                queryParam1.orderStatusType = Integer.parseInt(option3.type)
                                val adCodes = ArrayList<String>()
                                if (province != null) {
                                    if (province!!.regionCode != "-1") {
                                        province!!.regionCode?.let { adCodes.add(it) }
                                    }
                                }
                                queryParam1.adCodes = adCodes
                                getOrderNormalAdd(queryParam1)
                                listview_ptr_frame!!.finishRefreshing()
                                listview_ptr_frame!!.finishLoadmore()
                                return
                            }
                        }
                        // Reached when the response or its rows are null or empty. A refresh
                        // clears the previous rows, while a load-more keeps them.
                        if (isRefresh) {
                            //  竞单没有数据时，清空列表
                            adapter!!.data.clear()
                            adapter!!.notifyDataSetChanged()
                        }
                        //  竞单没有满页时，添加普通数据
                        if (option1.type == "1") {//待抢单
                            val bean = OrderCompeteListVO.Bean()
                            bean.competeStatus = 3
                            adapter?.addData(bean)
                        }
                        // An empty compete result switches straight to normal orders. The query
                        // reuses the region codes and filters already built in `getData`, with
                        // `pageAdd` as its page.
                        isAddLoadMore = true
                        val queryParam1 = CompeteQueryParam()
                        queryParam1.pageSize = queryParam.pageSize
                        queryParam1.page = pageAdd
                        // The `adCodes` list object is shared with the original query, not copied.
                        queryParam1.adCodes = queryParam.adCodes
                        queryParam1.orderStatusType = queryParam.orderStatusType
                        queryParam1.orderType = queryParam.orderType
                        getOrderNormalAdd(queryParam1)
                        listview_ptr_frame!!.finishRefreshing()
                        listview_ptr_frame!!.finishLoadmore()
                    }

                    // Network and timeout errors replace the screen with a retry view that runs a
                    // full reload. Other errors show the empty panel on refresh, or keep the list
                    // on load-more.
                    override fun onFail(code: Int, message: String) {
                        if (!isRefresh) {
                            // Undoes the `page++` from `onLoadMore`, so the same page is asked for
                            // again on the next pull-up.
                            page--
                        }
                        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
                            showNetErrorView()
                            setErrorClick(View.OnClickListener { getDataAfterCheck() })
                        } else {
                            if (isRefresh) {
                                ll_empty.visibility = View.VISIBLE
                                listview_ptr_frame.visibility = View.GONE
                            } else {
                                ll_empty.visibility = View.GONE
                                listview_ptr_frame.visibility = View.VISIBLE
                            }
                        }
                        listview_ptr_frame!!.finishRefreshing()
                        listview_ptr_frame!!.finishLoadmore()
                    }
                })
    }

    /**
     * Used only when `option1` is "2": plain paging of normal orders with `page`, and no compete
     * orders or separator row.
     */
    private fun getOrderNormal(isRefresh: Boolean, queryParam: CompeteQueryParam) {
        DDDataManager.Instance(mActivity).getOrderNormal(queryParam)
                .subscribe(object : DDBaseSubscriber<OrderCompeteListVO>(context) {
                    override fun onSuccess(data: OrderCompeteListVO?) {
                        showContentView()
                        if (data != null && data.rows != null) {
                            if (!data.rows.isEmpty()) {
                                listview_ptr_frame.visibility = View.VISIBLE
                                ll_empty.visibility = View.GONE
                                if (isRefresh) {
                                    adapter?.setNewData(data.rows)
                                    // On refresh `page` is 1, so this matches the load-more test
                                    // below. For example, count 10 gives 10 > 10, which is false,
                                    // so the no-more footer is shown.
                                    if (data.count > pageSize) {
                                        listview_ptr_frame.bottomView = BallPulseView(context)
                                        listview_ptr_frame.finishRefreshing()
                                        listview_ptr_frame.finishLoadmore()
                                    } else {
                                        listview_ptr_frame.bottomView = NoMoreLoadMoreView(context)
                                        listview_ptr_frame.finishRefreshing()
                                        listview_ptr_frame.finishLoadmore()
                                    }
                                } else {
                                    adapter?.addData(data.rows)
                                    // With count 25 and pageSize 10, page 2 shows the more footer
                                    // (25 > 20), and page 3 shows the no-more footer (25 > 30 is
                                    // false).
                                    if (data.count > page * pageSize) {
                                        listview_ptr_frame.bottomView = BallPulseView(context)
                                        listview_ptr_frame!!.finishRefreshing()
                                        listview_ptr_frame!!.finishLoadmore()
                                    } else {
                                        listview_ptr_frame.bottomView = NoMoreLoadMoreView(context)
                                        listview_ptr_frame!!.finishRefreshing()
                                        listview_ptr_frame!!.finishLoadmore()
                                    }
                                }
                                return
                            }
                        }
                        // An empty or null result on refresh shows the empty panel. On load-more
                        // it only steps `page` back so the same page is asked for again.
                        if (isRefresh) {
                            ll_empty!!.visibility = View.VISIBLE
                            listview_ptr_frame.visibility = View.GONE
                        } else {
                            page--
                        }
                        listview_ptr_frame.finishRefreshing()
                        listview_ptr_frame.finishLoadmore()
                    }

                    // Same error handling as the compete request: network or timeout errors show
                    // the retry view, and a failed load-more restores `page`.
                    override fun onFail(code: Int, message: String) {
                        if (!isRefresh) {
                            page--
                        }
                        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
                            showNetErrorView()
                            setErrorClick(View.OnClickListener { getDataAfterCheck() })
                        } else {
                            if (isRefresh) {
                                ll_empty!!.visibility = View.VISIBLE
                                listview_ptr_frame.visibility = View.GONE
                            } else {
                                ll_empty.visibility = View.GONE
                                listview_ptr_frame.visibility = View.VISIBLE
                            }
                        }
                        listview_ptr_frame.finishRefreshing()
                        listview_ptr_frame.finishLoadmore()
                    }
                })
    }

    /**
     * Appends one page of normal orders below the current list using the caller's query, whose
     * page is `pageAdd`. It never clears rows and never changes the empty or error views.
     */
    internal fun getOrderNormalAdd(queryParam: CompeteQueryParam) {
        DDDataManager.Instance(mActivity).getOrderNormal(queryParam)
                .subscribe(object : DDBaseSubscriber<OrderCompeteListVO>(context) {
                    override fun onSuccess(data: OrderCompeteListVO?) {

                        if (data != null && data.rows != null) {
                            if (!data.rows.isEmpty()) {
                                adapter?.addData(data.rows)
                                // With count 15 and pageAdd 1, 15 > 10 keeps the more footer;
                                // after `pageAdd` becomes 2, the next append finds 15 > 20 false
                                // and shows the no-more footer.
                                if (data.count > pageAdd * pageSize) {
                                    listview_ptr_frame.bottomView = BallPulseView(context)
                                } else {
                                    listview_ptr_frame.bottomView = NoMoreLoadMoreView(context)
                                }
                                // Advanced only after rows arrive, so an empty result or a failure
                                // makes the next pull-up ask for the same normal page again.
                                pageAdd++
                            }
                        }
                        listview_ptr_frame.finishLoadmore()
                    }

                    // Failures only show the message and end the load-more; `pageAdd` is left as
                    // it was.
                    override fun onFail(code: Int, message: String) {
                        showToast(message)
                        listview_ptr_frame.finishLoadmore()
                    }
                })
    }

    /**
     * Marks the type filter as selected and shows its dropdown. The menu list is rebuilt on every
     * call but is used only when the dialog is first created.
     */
    private fun intelligentShow() {//筛选列表
        intelligentLL.isSelected = true
        intelligentTV.isSelected = true
        intelligentIV.isSelected = true
        val filterMenus = ArrayList<BaseOption>()
        filterMenus.add(0, BaseOption("1", "待抢单"))
        filterMenus.add(1, BaseOption("2", "普通单"))
        filterMenus.add(2, BaseOption("3", "全部收车"))
        // The listener is attached once with the dialog. Choosing an item closes the dropdown; a
        // null choice changes nothing.
        if (intelligentDialog == null) {
            intelligentDialog = ItemFilterDialog(activity!!, view_filter, filterMenus, null)
            intelligentDialog!!.onFilterListener = object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(filter: Any?) {
                    intelligentClose()
                    if (filter == null) {
                        return
                    }
                    intelligentTV.text = (filter as BaseOption).name  //更新菜单名称
                    // The new option is stored before the refresh starts, so the request built by
                    // `getData` reads the new type.
                    option1 = filter
                    listview_ptr_frame.startRefresh()
                }
            }
        }
        // The dialog is shown only while the fragment is attached to an Activity that is not
        // finishing.
        if (needShow()) {
            intelligentDialog!!.show()
        }
    }

    /**
     * Clears the selected state on the button, text and icon, and dismisses the dialog only if it
     * exists and is showing, so it can be called before the first show.
     */
    private fun intelligentClose() {//关闭列表
        intelligentLL.isSelected = false
        intelligentTV.isSelected = false
        intelligentIV.isSelected = false
        if (intelligentDialog != null) {
            if (intelligentDialog!!.isShowing) {
                intelligentDialog!!.dismiss()
            }
        }
    }


    /**
     * Time-order filter: type "1" or "2" becomes `orderType` in every query through `option2`.
     */
    private fun priceShow() {//筛选列表
        priceLL.isSelected = true
        priceTV.isSelected = true
        priceIV.isSelected = true
        val filterMenus = ArrayList<BaseOption>()
        filterMenus.add(0, BaseOption("1", "发布时间"))
        filterMenus.add(1, BaseOption("2", "派单时间"))
        // As with the other dialogs, the first call fixes the menu items and the listener for the
        // rest of the fragment's life.
        if (priceDialog == null) {
            priceDialog = ItemFilterDialog(activity!!, view_filter, filterMenus, null)

            priceDialog!!.onFilterListener = object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(filter: Any?) {
                    priceClose()
                    if (filter == null) {
                        return
                    }
                    priceTV.text = (filter as BaseOption).name  //更新菜单名称
                    option2 = filter
                    listview_ptr_frame.startRefresh()
                }
            }
        }
        if (needShow()) {
            priceDialog!!.show()
        }
    }

    private fun priceClose() {//关闭列表
        priceLL.isSelected = false
        priceTV.isSelected = false
        priceIV.isSelected = false
        if (priceDialog != null) {
            if (priceDialog!!.isShowing) {
                priceDialog!!.dismiss()
            }
        }
    }

    /**
     * Status filter: types "1" to "3" become `orderStatusType` in every query through `option3`.
     */
    private fun statusShow() {//筛选列表
        statusLL.isSelected = true
        statusTV.isSelected = true
        statusIV.isSelected = true
        val filterMenus = ArrayList<BaseOption>()
        filterMenus.add(0, BaseOption("1", "待派单"))
        filterMenus.add(1, BaseOption("2", "收车中"))
        filterMenus.add(2, BaseOption("3", "收车成功"))
        if (statusDialog == null) {

            statusDialog = ItemFilterDialog(activity!!, view_filter, filterMenus, null)

            statusDialog!!.onFilterListener = object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(filter: Any?) {
                    statusClose()
                    if (filter == null) {
                        return
                    }
                    statusTV.text = (filter as BaseOption).name  //更新菜单名称
                    option3 = filter
                    listview_ptr_frame.startRefresh()
                }
            }
        }
        if (needShow()) {
            statusDialog!!.show()
        }
    }

    private fun statusClose() {//关闭列表
        statusLL.isSelected = false
        statusTV.isSelected = false
        statusIV.isSelected = false
        if (statusDialog != null) {
            if (statusDialog!!.isShowing) {
                statusDialog!!.dismiss()
            }
        }
    }

    /**
     * Resets all three filter buttons and dismisses whichever dialog is open; each close method
     * ignores a dialog that was never created.
     */
    private fun closeAll() {
        intelligentClose()
        priceClose()
        statusClose()
    }

    /**
     * Returns true only when the fragment has a context, that context is an Activity, and the
     * Activity is not finishing. For example, a context that is not an Activity yields false.
     */
    private fun needShow(): Boolean {
        if (context == null) {
            return false
        }
        // The local `context` shadows the fragment's `context` property, so the test below checks
        // the value fetched here.
        val context = getContext()
        if (context is Activity) {
            if (!context.isFinishing) {
                return true
            }
        }
        return false
    }

    /**
     * Handles only the province picker (request 1000 with RESULT_OK). Only the first city in the
     * returned list is used, which fits the picker being limited to province level.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data!!.getSerializableExtra("result") != null) {
                // The extra is read as a serializable list of `City`; the cast is unchecked, so
                // any other payload would fail later when an element is used.
                val list = data.getSerializableExtra("result") as ArrayList<City>
                val city = list[0]
                provinceTV.text = city.name
                // Storing the province before the reload lets `getData` build `adCodes` from the
                // new `regionCode`.
                province = city
                getDataAfterCheck()
            }
        }
    }

    /**
     * Runs on the main thread, since the handler touches views. A login event resets the views and
     * reloads, which also re-checks `collectAuth` for the notice bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        getDataAfterCheck()
    }

    /**
     * Clears the relocate handler set by `reLocation`, so `CityManager` stops holding a listener
     * that refers to this fragment's activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        CityManager.onLocationClickListener = null
    }
}
