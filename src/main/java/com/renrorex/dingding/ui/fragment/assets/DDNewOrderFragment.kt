/*
 * Shows a paged, filterable list of platform orders to a logged-in user, and a login prompt
 * otherwise. Lifecycle hooks and EventBus login or refresh events go through getDataAfterCheck,
 * which switches the visible views and calls initData(true). initData builds an OrderListParam
 * from the fragment's filter fields and hands it to the presenter, which answers through getListOk
 * or getListFail. Each filter control updates those fields and then calls startRefresh, whose
 * onRefresh listener reloads page 1. The page counter is shared: a refresh resets it to 1,
 * onLoadMore advances it, and a failed load-more moves it back.
 */
package com.renrorex.dingding.ui.fragment.assets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDPlatformOrderListAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDHomeQuickEvent
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.view.BaseFilterDialog
import com.renrorex.dingding.ui.view.ItemFilterDialog
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.http.City
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.OrderListParam
import com.telvovan.libcore.model.OrderPlatListBean
import com.telvovan.libcore.net.base.BaseOption
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.locationmodule.LocationRequester
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_fragment_new_order.*

import org.apache.cordova.FileStorageHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * description：新单列表
 */
class DDNewOrderFragment : DDBaseFragment(), DDNewOrderContract.DDNewOrderView {
    override fun getContentViewLayoutID(): Int = R.layout.dd_fragment_new_order

    /**
     * Built with this fragment as its view, so list results come back through getListOk and
     * getListFail.
     */
    private var presenter: DDNewOrderPresenterImpl = DDNewOrderPresenterImpl(this)

    private var adapter: DDPlatformOrderListAdapter? = null
    /**
     * Only the adapter's starting data; later pages reach the adapter through setNewData and
     * addData, not through this field.
     */
    private var list = ArrayList<OrderPlatListBean.PlatOrderVOPage.Bean>()
    /**
     * One-based page number, sent to the server as a string together with pageSize.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    /**
     * Current sort choice; its type becomes sortType. The default type "1" matches the first entry
     * of the sort dialog.
     */
    private var option2: BaseOption = BaseOption("1", "价格降序")
    /**
     * Set from picker request 1001 and from quick events, and sent as region; null means no
     * filter.
     */
    private var cityCX: City? = null
    /**
     * Set from picker request 1000 and sent as belongRegion; null means no filter.
     */
    private var cityGS: City? = null
    /**
     * Filled by getLocation once a fix with errorCode 0 arrives, and passed to both city pickers
     * by name. It stays null if permission is denied or locating fails.
     */
    var currentCity: City? = null
    /**
     * Also chooses which detail page an item opens, and is copied to the adapter as a string
     * before each bind.
     */
    private var areaType: Int = 1//1:无GPS   2:有GPS
    /**
     * Changed only by quick events; resetOption puts it back to 0.
     */
    private var areaCodeType: Int = 0
    /**
     * "0" here and "1000000" for maxPrice mean no bound: initData leaves out any bound equal to
     * these values.
     */
    private var minPrice = "0"
    private var maxPrice = "1000000"

    /**
     * Location is requested first so currentCity may be ready before a city picker opens; the
     * adapter and refresh layout are wired after that.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        getLocation()

        adapter = DDPlatformOrderListAdapter(list)
        rv!!.layoutManager = LinearLayoutManager(context)
        rv!!.adapter = adapter

        listview_ptr_frame!!.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame!!.setBottomView(LoadingView(context))
        listview_ptr_frame!!.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Only a logged-in user reloads. Otherwise the header spinner is stopped at once so it
            // does not stay open.
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                val isLogin = DDDataManager.isLogin(activity!!)
                if (isLogin) {
                    initData(true)
                } else {
                    listview_ptr_frame!!.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // The page is advanced before the request. From page 1 this asks for page 2; if
                // that fails, getListFail sets it back.
                page++
                initData(false)
            }
        })

        if (adapter != null) {
            // Rows with itemType 1 do not open anything. With areaType 1 a row opens the history
            // detail page keyed by caseId; otherwise it opens the platform detail page keyed by
            // orderId. Both open as a local HTML file under FileStorageHelper's path, routed to
            // the web view.
            adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val bundle = Bundle()
                    val item = adapter!!.getItem(position) as OrderPlatListBean.PlatOrderVOPage.Bean
                    if (item.itemType == 1) {
                        return
                    }
                    if (areaType == 1) {
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.DETAILOFHISTORYORDER2 + "?caseId=" + item.caseId)
                        UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
                    } else {
                        bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.PLATORDERDETAIL + "?orderId=" + item.orderId)
                        UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
                    }
                }
            }
        }
    }

    /**
     * The first load waits until the fragment is shown, and it goes through the login check.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        getDataAfterCheck()
    }

    /**
     * Every filter control checks login first. A user who is not logged in is sent to the login
     * flow and no filter state changes.
     */
    override fun setEventListener() {
        super.setEventListener()
        // Sets areaType, moves the highlight from one GPS button to the other, closes any open
        // dropdown, then startRefresh reloads page 1. Other filters are kept.
        tv_gps_yes.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                areaType = 2
                tv_gps_yes.setTextColor(ContextCompat.getColor(context!!, R.color.common_ffffff))
                tv_gps_yes.setBackgroundResource(R.drawable.dd_bg_round_ffca3f_15)
                tv_gps_no.setTextColor(ContextCompat.getColor(context!!, R.color.common_909090))
                tv_gps_no.setBackgroundResource(R.color.common_f4f4f4)
                closeAll()
                listview_ptr_frame!!.startRefresh()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        tv_gps_no.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                areaType = 1
                tv_gps_no.setTextColor(ContextCompat.getColor(context!!, R.color.common_ffffff))
                tv_gps_no.setBackgroundResource(R.drawable.dd_bg_round_ffca3f_15)
                tv_gps_yes.setTextColor(ContextCompat.getColor(context!!, R.color.common_909090))
                tv_gps_yes.setBackgroundResource(R.color.common_f4f4f4)
                closeAll()
                listview_ptr_frame!!.startRefresh()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        intelligentLL!!.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                closeAll()
                intelligentShow()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        // Opens the city picker, limited to province through city level, with request code 1000;
        // onActivityResult turns the choice into cityGS. reLocation also puts a location handler
        // on CityManager for the picker to use.
        ascriptionLL!!.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                closeAll()
                val intent = Intent(context, CityPickerActivity::class.java)
                intent.putExtra("maxLevel", City.LEVEL_PROVINCE)
                        .putExtra("minLevel", City.LEVEL_CITY)
                        .putExtra("showAll", true)
                if(currentCity!=null){
                    intent.putExtra("currentCityName",currentCity!!.name)
                }
                startActivityForResult(intent, 1000)
                reLocation()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        // Same picker as above, but with request code 1001, so the choice becomes cityCX and the
        // appearTV label.
        appearLL!!.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                closeAll()
                val intent = Intent(context, CityPickerActivity::class.java)
                intent.putExtra("maxLevel", City.LEVEL_PROVINCE)
                        .putExtra("minLevel", City.LEVEL_CITY)
                        .putExtra("showAll", true)
                if(currentCity!=null){
                    intent.putExtra("currentCityName",currentCity!!.name)
                }
                startActivityForResult(intent, 1001)
                reLocation()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        priceLL!!.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                closeAll()
                priceShow()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }

        // Clears every filter and drops both dropdown dialogs, then reloads from page 1.
        tv_reset!!.setOnClickListener {
            val isLogin = DDDataManager.isLogin(activity!!)
            if (isLogin) {
                closeAll()
                resetOption()
                listview_ptr_frame!!.startRefresh()
            } else {
                DDDataManager.doNewLogin(activity!!)
            }
        }
        btn_login!!.setOnClickListener {
            DDDataManager.doNewLogin(activity!!)
        }
    }

    /**
     * Switches between the logged-in layout (list, title, filter bar) and the login panel. The
     * empty view is hidden in both cases; getListOk shows it again when the first page comes back
     * empty. Only the logged-in branch loads data.
     */
    private fun getDataAfterCheck() {
        val isLogin = DDDataManager.isLogin(activity!!)
        if (isLogin) {
            listview_ptr_frame!!.visibility = View.VISIBLE
            ll_empty!!.visibility = View.GONE
            ll_unlogin!!.visibility = View.GONE
            rl_title!!.visibility = View.VISIBLE
            view_filter!!.visibility = View.VISIBLE
            rl_unlogin_title!!.visibility = View.GONE
            initData(true)
        } else {
            listview_ptr_frame!!.visibility = View.GONE
            ll_empty!!.visibility = View.GONE
            ll_unlogin!!.visibility = View.VISIBLE
            rl_title!!.visibility = View.GONE
            view_filter!!.visibility = View.GONE
            rl_unlogin_title!!.visibility = View.VISIBLE
        }
    }

    /**
     * Non-empty rows go to the adapter: a refresh replaces them and a load-more appends them. The
     * footer compares the total count with the rows asked for so far. With count 25 and pageSize
     * 10, page 1 (10) and page 2 (20) keep the loading footer, and page 3 (30 ≥ 25) shows
     * NoMoreLoadMoreView.
     */
    override fun getListOk(isRefresh: Boolean, data: OrderPlatListBean) {
        showContentView()
        if (data != null && data.assetOrderVOPage != null && data.assetOrderVOPage!!.rows.isNotEmpty()) {
            rv!!.visibility = View.VISIBLE
            ll_empty!!.visibility = View.GONE

            if (adapter != null) {
                // Set before the rows are handed over, so they bind using the mode the request was
                // made with.
                adapter!!.areaType = areaType.toString()
            }
            if (isRefresh) {
                // When isRecommend is 1, a blank Bean is put at index 0 of the first page. The
                // first page then holds one more entry than the server sent, and a load-more never
                // adds one.
                if (data.isRecommend == 1) {
                    val bean = OrderPlatListBean.PlatOrderVOPage.Bean()
                    data.assetOrderVOPage?.rows?.add(0, bean)
                }
                if (adapter != null) {
                    adapter!!.setNewData(data.assetOrderVOPage!!.rows)
                }

                // A refresh always covers page 1, so pageSize alone is the number of rows asked
                // for so far.
                if (data.assetOrderVOPage!!.count > pageSize) {
                    listview_ptr_frame!!.setBottomView(BallPulseView(context))
                } else {
                    listview_ptr_frame!!.setBottomView(NoMoreLoadMoreView(context))
                }
            } else {
                if (adapter != null) {
                    adapter!!.addData(data.assetOrderVOPage!!.rows)
                }

                if (data.assetOrderVOPage!!.count > page * pageSize) {
                    listview_ptr_frame!!.setBottomView(BallPulseView(context))
                } else {
                    listview_ptr_frame!!.setBottomView(NoMoreLoadMoreView(context))
                }
            }
            listview_ptr_frame!!.finishRefreshing()
            listview_ptr_frame!!.finishLoadmore()
        } else {
            if (isRefresh) {
                rv!!.visibility = View.GONE
                ll_empty!!.visibility = View.VISIBLE
            }
            listview_ptr_frame!!.finishRefreshing()
            listview_ptr_frame!!.finishLoadmore()
        }
    }

    override fun getListFail(isRefresh: Boolean, code: Int) {
        // A failed load-more gives back the page that onLoadMore advanced, so the next load-more
        // asks for it again.
        if (!isRefresh) page--
        if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
            showNetErrorView()
            setErrorClick(View.OnClickListener { initData(true) })
        } else {
            if (isRefresh) {
                ll_empty!!.visibility = View.VISIBLE
                rv!!.visibility = View.GONE
            } else {
                ll_empty!!.visibility = View.GONE
                rv!!.visibility = View.VISIBLE
            }
        }
        // Both spinners are stopped whichever direction failed, so neither the header nor the
        // footer stays open.
        listview_ptr_frame!!.finishRefreshing()
        listview_ptr_frame!!.finishLoadmore()
    }

    /**
     * Turns the fragment's filter fields into request parameters. For example, the "1万以下" price
     * choice gives minPrice "0" and maxPrice "10000", so only preCommissionEnd = "10000" is sent.
     * "5万以上" sends only preCommissionStart = "50000".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        val param = OrderListParam()
        param.page = page.toString()
        param.pageSize = pageSize.toString()
        param.areaType = areaType
        param.sortType = option2.type
        // A null city leaves its parameter unset, so the server gets no filter for it.
        if (cityGS != null) param.belongRegion = cityGS!!.regionCode
        if (cityCX != null) param.region = cityCX!!.regionCode
        if (!TextUtils.isEmpty(minPrice) && minPrice != "0") param.preCommissionStart = minPrice
        if (!TextUtils.isEmpty(maxPrice) && maxPrice != "1000000") param.preCommissionEnd = maxPrice
        param.areaCodeType = areaCodeType
        presenter.getNewOrderList(activity!!, isRefresh, param)
    }

    /**
     * 重新设置定位回调
     */
    private fun reLocation() {
        // The listener is set on the CityManager object itself, not on this fragment, so it
        // outlives a single picker launch until onDestroy clears it. When called, it asks for
        // permission and then one location fix, with the work on the io scheduler and the result
        // on the main thread. A successful fix passes the city name to CityManager.setLocation;
        // currentCity is not changed.
        CityManager.onLocationClickListener = View.OnClickListener {
            PermissionUtil.requestPermission(activity, object : PermissionUtil.IPermissionListener {
                override fun permissionGranted() {
                    LocationRequester()
                            .requestLocation()
                            .take(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action1 { aMapLocation ->
                                if (aMapLocation.errorCode == 0) {
                                    CityManager.setLocation(aMapLocation.city)
                                    LogUtil.e("city----:" + aMapLocation.city)
                                } else {
                                    LogUtil.e("city----:" + aMapLocation.errorCode.toString())
                                }
                            })
                }

                override fun permissionDenied() {

                }
            }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)

        }
    }

    /**
     * 定位
     */
    private fun getLocation() {
        // Same one-shot location chain as reLocation, but the result is stored in this fragment. A
        // denial or a non-zero errorCode leaves currentCity as it was.
        PermissionUtil.requestPermission(activity, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                LocationRequester()
                        .requestLocation()
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1 { aMapLocation ->
                            if (aMapLocation.errorCode == 0) {
                                // Only id (from adCode) and name are filled; the pickers receive
                                // just the name.
                                currentCity = City()
                                currentCity!!.id = aMapLocation!!.adCode
                                currentCity!!.name = aMapLocation!!.city
                                LogUtil.e("city----:" + currentCity?.name)
                            } else {
                                LogUtil.e("city----:" + aMapLocation.errorCode.toString())
                            }
                        })
            }

            override fun permissionDenied() {

            }
        }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * 快速筛选
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuickEvent(event: DDHomeQuickEvent) {
        // Starts from the defaults, so any filter the event does not carry is cleared, and the
        // dropdown labels go back to their defaults.
        resetOption()

        if (!TextUtils.isEmpty(event.minPrice)) minPrice = event.minPrice
        if (!TextUtils.isEmpty(event.maxPrice)) maxPrice = event.maxPrice
        // The price label changes only when both bounds arrive and the pair matches one of the
        // four presets. Any other pair still filters, but the label stays "佣金" from resetOption.
        if (!TextUtils.isEmpty(event.minPrice) && !TextUtils.isEmpty(event.maxPrice)) {
            when {
                minPrice == "0" && maxPrice == "10000" -> priceTV!!.text = "1万以下"
                minPrice == "10000" && maxPrice == "30000" -> priceTV!!.text = "1-3万"
                minPrice == "30000" && maxPrice == "50000" -> priceTV!!.text = "3-5万"
                minPrice == "50000" && maxPrice == "1000000" -> priceTV!!.text = "5万以上"
            }
        }
        if (!TextUtils.isEmpty(event.sortType)) {
            // The label is set to "时间降序" whatever sortType the event carries, while the type
            // itself goes into option2.
            option2 = BaseOption(event.sortType, "时间降序")
            intelligentTV!!.text = "时间降序"
        }
        if (event.cityCX != null) {
            // A regionCode of "-1" clears the filter, but the label still shows that entry's name.
            cityCX = if (event.cityCX.regionCode != "-1") {
                event.cityCX
            } else {
                null
            }
            appearTV!!.text = event.cityCX.name
        }
        // Converted with toInt, so a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(event.areaCodeType)) areaCodeType = event.areaCodeType.toInt()
        listview_ptr_frame!!.startRefresh()
    }

    /**
     * 登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        // Runs the same login check as lazyLoad, so a login shows the list and loads page 1.
        getDataAfterCheck()
    }

    /**
     * 新单刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: DDRefreshOrderEvent) {
        // Reloads page 1 when logged in; otherwise it shows the login panel again.
        getDataAfterCheck()
    }

    /**
     * areaType is not touched. Both dialogs are dropped, so the next intelligentShow or priceShow
     * builds new ones.
     */
    private fun resetOption() {
        option2 = BaseOption("1", "价格降序")
        cityCX = null
        cityGS = null
        areaCodeType = 0
        minPrice = "0"
        maxPrice = "1000000"

        intelligentTV!!.text = "智能筛选"
        ascriptionTV!!.text = "归属地点"
        appearTV!!.text = "出现地点"
        priceTV!!.text = "佣金"

        priceDialog = null
        intelligentDialog = null
    }

    /**
     * Returns false when the context is null, is not an Activity, or belongs to a finishing
     * Activity. No dropdown is shown in those cases.
     */
    private fun needShow(): Boolean {
        if (context != null && context is Activity) {
            val activity = context as Activity?
            if (activity!!.isFinishing) {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Created on the first intelligentShow and reused until resetOption clears it. The option list
     * is rebuilt on every call, but only the first one reaches the constructor.
     */
    private var intelligentDialog: ItemFilterDialog? = null
    private fun intelligentShow() {
        intelligentLL!!.isSelected = true
        intelligentTV!!.isSelected = true
        intelligentIV!!.isSelected = true
        val list = ArrayList<BaseOption>()
        list.add(0, BaseOption("1", "价格降序"))
        list.add(1, BaseOption("2", "价格升序"))
        list.add(2, BaseOption("3", "时间降序"))
        list.add(3, BaseOption("4", "时间升序"))
        if (intelligentDialog == null) {
            intelligentDialog = ItemFilterDialog(activity!!, view_filter!!, list, null)
            intelligentDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(o: Any?) {
                    // Closes the dropdown before the null check, so the highlight is cleared even
                    // when it is dismissed without a choice. A chosen BaseOption becomes option2,
                    // and its type is sent as sortType.
                    intelligentClose()
                    //筛选方法
                    if (o == null) {
                        return
                    }
                    intelligentTV!!.text = (o as BaseOption).name
                    option2 = o
                    listview_ptr_frame!!.startRefresh()
                }
            })
        }
        if (needShow()) intelligentDialog!!.show()
    }

    /**
     * 收起"智能筛选"dialog
     */
    private fun intelligentClose() {
        intelligentLL!!.isSelected = false
        intelligentTV!!.isSelected = false
        intelligentIV!!.isSelected = false
        if (intelligentDialog != null && intelligentDialog!!.isShowing) {
            intelligentDialog!!.dismiss()
        }
    }

    private var priceDialog: ItemFilterDialog? = null
    /**
     * The option types "0" to "4" are turned into bounds in onFilter below.
     */
    private fun priceShow() {
        priceLL!!.isSelected = true
        priceTV!!.isSelected = true
        priceIV!!.isSelected = true
        val list = ArrayList<BaseOption>()
        list.add(0, BaseOption("0", "不限"))
        list.add(1, BaseOption("1", "1万以下"))
        list.add(2, BaseOption("2", "1-3万"))
        list.add(3, BaseOption("3", "3-5万"))
        list.add(4, BaseOption("4", "5万以上"))
        if (priceDialog == null) {
            priceDialog = ItemFilterDialog(activity!!, view_filter!!, list, null)
            priceDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(o: Any?) {
                    priceClose()
                    //筛选方法
                    if (o == null) {
                        return
                    }
                    priceTV!!.text = (o as BaseOption).name
                    // For example, "2" gives 10000 to 30000. Anything else, including "0" (不限),
                    // restores the no-bound values, so initData sends no price parameters.
                    if (o.type == "1") {
                        minPrice = "0"
                        maxPrice = "10000"
                    } else if (o.type == "2") {
                        minPrice = "10000"
                        maxPrice = "30000"
                    } else if (o.type == "3") {
                        minPrice = "30000"
                        maxPrice = "50000"
                    } else if (o.type == "4") {
                        minPrice = "50000"
                        maxPrice = "1000000"
                    } else {
                        minPrice = "0"
                        maxPrice = "1000000"
                    }
                    listview_ptr_frame!!.startRefresh()
                }
            })
        }
        if (needShow()) priceDialog!!.show()
    }

    /**
     * 收起"佣金"dialog
     */
    private fun priceClose() {
        priceLL!!.isSelected = false
        priceTV!!.isSelected = false
        priceIV!!.isSelected = false
        if (priceDialog != null && priceDialog!!.isShowing) {
            priceDialog!!.dismiss()
        }
    }

    /**
     * Called before every filter action, so at most one dropdown stays open and the tab highlights
     * are reset.
     */
    private fun closeAll() {
        intelligentClose()
        priceClose()
    }

    /**
     * The picker returns City entries in order: province, then city, then district. With two or
     * three entries the city is used. With one entry the province is used, unless its regionCode
     * is "-1", which clears the filter. An empty list throws at arrayList[0]. The list reloads
     * only when a result extra is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data!!.getSerializableExtra("result") != null) {
                val arrayList = data.getSerializableExtra("result") as ArrayList<City>
                if (arrayList.size > 2) {
                    val province = arrayList[0]
                    val city = arrayList[1]
                    val district = arrayList[2]
                    ascriptionTV!!.text = city.name
                    cityGS = city
                } else if (arrayList.size > 1) {
                    val province = arrayList[0]
                    val city = arrayList[1]
                    ascriptionTV!!.text = city.name
                    cityGS = city
                } else {
                    val province = arrayList[0]
                    ascriptionTV!!.text = province.name
                    if (province.regionCode == "-1") {
                        cityGS = null
                    } else {
                        cityGS = province
                    }
                }
                listview_ptr_frame!!.startRefresh()
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data!!.getSerializableExtra("result") != null) {
                val arrayList = data.getSerializableExtra("result") as ArrayList<City>
                if (arrayList.size > 2) {
                    val province = arrayList[0]
                    val city = arrayList[1]
                    val district = arrayList[2]
                    appearTV!!.text = city.name
                    cityCX = city
                } else if (arrayList.size > 1) {
                    val province = arrayList[0]
                    val city = arrayList[1]
                    appearTV!!.text = city.name
                    cityCX = city
                } else {
                    val province = arrayList[0]
                    appearTV!!.text = province.name
                    if (province.regionCode == "-1") {
                        cityCX = null
                    } else {
                        cityCX = province
                    }
                }
                listview_ptr_frame!!.startRefresh()
            }
        }
    }

    private var isFront = false

    override fun onUserVisible() {
        super.onUserVisible()
        isFront = true
    }

    override fun onPause() {
        super.onPause()
        isFront = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the global handler installed by reLocation, so CityManager no longer holds a
        // listener tied to this fragment's activity.
        CityManager.onLocationClickListener = null
    }
}
