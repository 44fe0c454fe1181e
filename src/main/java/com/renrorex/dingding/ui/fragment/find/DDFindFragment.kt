/*
 * Shows a paged, filterable list of vehicle seek orders with a notice marquee, login and auth
 * gates for search and plate scanning, and a province picker. Three filter selections (option1 to
 * option3) plus the chosen province are turned into a SeekAreaQueryParam by getData, and
 * getSeekList fills the adapter and picks the list footer. When option1's type is "1" and the main
 * results run out, a marker row is appended and a second query for statuses 2 to 5, paged by
 * pageAdd, continues through getSeekListAdd; isAddLoadMore then routes later load-more events
 * there. Upload events go to the presenter, whose uploadOk and uploadFail callbacks post an
 * UploadFinishEvent back through EventBus.
 */
package com.renrorex.dingding.ui.fragment.find

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.amap.api.location.AMapLocation
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDFindListAdapter
import com.renrorex.dingding.adapter.MarqueeViewAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.ui.activity.found.DDFoundActivity
import com.renrorex.dingding.ui.activity.recruit.DDRecruitActivity
import com.renrorex.dingding.ui.activity.search.DDSearchActivity
import com.renrorex.dingding.ui.view.BaseFilterDialog
import com.renrorex.dingding.ui.view.ItemFilterDialog
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.kernal.plateid.MemoryCameraActivity
import com.kernal.plateid.RecogService
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.commonlib.utils.LogUtil
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.CityPickerActivity
import com.telvovan.http.City
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.CommonPageParam
import com.telvovan.libcore.model.IntelligenceRes
import com.telvovan.libcore.model.OrderSeekClientVO
import com.telvovan.libcore.model.SeekAreaQueryParam
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.model.UploadFinishEvent
import com.telvovan.libcore.model.UploadStartEvent
import com.telvovan.libcore.net.base.BaseOption
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.libcore.util.PermissionUtil
import com.telvovan.locationmodule.LocationRequester
import com.telvovan.ui.dialog.ios.IosDialogBuilder
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import kotlinx.android.synthetic.main.dd_fragment_find.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DDFindFragment : DDBaseFragment(), DDFindContract.DDFindView {
    /**
     * Handles clue uploads; its results come back through uploadOk and uploadFail, which this
     * fragment implements as DDFindView.
     */
    private val presenter = DDFindPresenterImpl(this)
    var adapter: DDFindListAdapter? = null
    private var marqueeAdapter: MarqueeViewAdapter? = null
    /**
     * Current choice of the first filter dialog; its type is parsed into orderTimeType, and type
     * "1" also switches on the two-stage list in getSeekList.
     */
    var option1 = BaseOption("0", "全部找车")
    private var option2 = BaseOption("0", "全部业务")
    /**
     * Status filter starts at type "1", so the first load sends statusSet [1].
     */
    private var option3 = BaseOption("1", "待找车")
    /**
     * Backing rows of the adapter; setNewData and addData on the adapter change what it shows.
     */
    private val list = ArrayList<OrderSeekClientVO.Bean>()
    /**
     * Province from the picker result; while null, getData sends an empty provinceCodeSet.
     */
    private var province: City? = null
    /**
     * 1-based page of the main query; onLoadMore raises it before asking, and empty or failed
     * load-more results lower it again so the next attempt asks for the same page.
     */
    var page = 1
    var pageSize = 10
    private var marqueeList = java.util.ArrayList<TitleListBean.Bean>()
    private var intelligentDialog: ItemFilterDialog? = null
    private var priceDialog: ItemFilterDialog? = null
    private var statusDialog: ItemFilterDialog? = null
    /**
     * Becomes true once the main list is exhausted in type "1" mode; from then on onLoadMore pages
     * the additional query with pageAdd instead.
     */
    var isAddLoadMore = false
    /**
     * Next page of the additional query; reset to 1 on every refresh and advanced only after a
     * non-empty additional result.
     */
    var pageAdd = 1
    /**
     * Filled from the first location fix; only its name is used, as a hint passed to the city
     * picker.
     */
    var currentCity: City? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_fragment_find
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Location is asynchronous, so currentCity may still be null when the province picker is
        // first opened.
        getLocation()
        // One empty bean gives the marquee an item to show until getNotice replaces it.
        val bean = TitleListBean.Bean()
        marqueeList.add(bean)
        marqueeAdapter = MarqueeViewAdapter(marqueeList, context, 1)
        xMarqueeView.setAdapter(marqueeAdapter)
        adapter = DDFindListAdapter(list, mActivity)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        listview_ptr_frame.let {
            // Footer views are swapped later by getSeekList and getSeekListAdd depending on how
            // many rows remain.
            it.setHeaderView(SinaRefreshView(context))
            it.setBottomView(LoadingView(context))
            it.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: WDRefreshLayout) {
                    // Pull-to-refresh reloads from page 1 through the same path as the first load.
                    getDataAfterCheck()
                }

                override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                    // Raised before the request; getSeekList undoes this on failure or an empty
                    // page.
                    page += 1
                    when (option1.type) {
                        "1" -> {
                            if (isAddLoadMore) {
                                // Additional query: statuses 2, 3, 4 and 5 only, with no time,
                                // type or province filter, paged by pageAdd.
                                val param = SeekAreaQueryParam()
                                param.page = pageAdd
                                param.pageSize = pageSize
                                val status = java.util.ArrayList<Int>()
                                status.add(2)
                                status.add(3)
                                status.add(4)
                                status.add(5)
                                param.statusSet = status
                                getSeekListAdd(param)
                            }else{
                                getData(false)
                            }
                        }
                        else -> {
                            getData(false)
                        }
                    }
                }
            })
        }
        // First load runs as a refresh, so paging starts at page 1.
        getDataAfterCheck()
    }

    private fun getLocation() {
        PermissionUtil.requestPermission(activity, object : PermissionUtil.IPermissionListener {
            override fun permissionGranted() {
                // take(1) keeps a single fix; work runs on the io scheduler and results arrive on
                // the main thread, so currentCity is set on the UI thread.
                LocationRequester<AMapLocation>().requestLocation()
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { location ->
                            if (location.errorCode == 0) {
                                // errorCode 0 is a usable fix: adCode becomes the id and city the
                                // name; any other code is only logged and currentCity stays as it
                                // was.
                                currentCity = City()
                                currentCity!!.id = location.adCode
                                currentCity!!.name = location.city
                                LogUtil.e("city----:" + currentCity?.name)
                            } else {
                                LogUtil.e("city----:" + location.errorCode.toString())
                            }
                        }
            }

            override fun permissionDenied() {

            }

        }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun setEventListener() {
        super.setEventListener()
        btn_login.setOnClickListener { v ->
            DDDataManager.doNewLogin(mActivity)
        }
        // Search needs a login and seekAuth == 1; a logged-in user without that auth gets a dialog
        // whose commit button opens DDRecruitActivity.
        ll_search.setOnClickListener { v ->
            if (DDDataManager.isLogin(activity!!)) {
                if (DDDataManager.getMember(mActivity).seekAuth == 1) {
                    val intent = Intent(activity!!, DDSearchActivity::class.java)
                    startActivity(intent)
                } else {
                    IosDialogBuilder()
                            .setTitle("温馨提醒")
                            .setMessage("请完成收车/找车认证")
                            .setCommit("去认证")
                            .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                            .setCancel("知道了")
                            .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                            .setCommitListener(object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    mActivity.startActivity(Intent(mActivity, DDRecruitActivity::class.java))
                                }

                            })
                            .show(mActivity as DDBaseActivity)
                }
            }else{
                DDDataManager.doNewLogin(activity!!)
            }
        }
        iv_scan.setOnClickListener { v ->
            if (DDDataManager.isLogin(activity!!)) {
                // Camera, storage and phone-state permissions are asked first; seekAuth is checked
                // only after they are granted, then jumpVideoRecog starts the camera.
                PermissionUtil.requestPermission(activity!!, object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        if (DDDataManager.getMember(mActivity).seekAuth == 1) {
                            jumpVideoRecog()
                        } else {
                            IosDialogBuilder()
                                    .setTitle("温馨提醒")
                                    .setMessage("请完成收车/找车认证")
                                    .setCommit("去认证")
                                    .setCommitColor(ContextCompat.getColor(mActivity, R.color.common_fda700))
                                    .setCancel("知道了")
                                    .setCancelColor(ContextCompat.getColor(mActivity, R.color.common_999999))
                                    .setCommitListener(object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface?, i: Int) {
                                            mActivity.startActivity(Intent(mActivity, DDRecruitActivity::class.java))
                                        }
                                    })
                                    .show(mActivity as DDBaseActivity)
                        }
                    }

                    override fun permissionDenied() {}
                }, "相机、电话和存储", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }else{
                DDDataManager.doNewLogin(activity!!)
            }
        }
        ll_notice.setOnClickListener { v ->
            val it = Intent(mActivity, DDFoundActivity::class.java)
            // The notice strip opens DDFoundActivity with position 1.
            it.putExtra("position", 1)
            startActivity(it)
        }
        intelligentLL.setOnClickListener { v ->
            closeAll()
            intelligentShow()
        }
        priceLL.setOnClickListener { v ->
            closeAll()
            priceShow()
        }
        statusLL.setOnClickListener { v ->
            closeAll()
            statusShow()
        }
        provinceLL.setOnClickListener { v ->
            closeAll()
            val intent = Intent(context, CityPickerActivity::class.java)
            // Province-only picker that also offers an all entry; the answer returns through
            // onActivityResult with request code 1000.
            intent.putExtra("maxLevel", City.LEVEL_PROVINCE)
                    .putExtra("minLevel", City.LEVEL_PROVINCE)
                    .putExtra("showAll", true)
            if(currentCity != null)
                intent.putExtra("currentCityName", currentCity!!.name)
            startActivityForResult(intent, 1000)
            // Installs the relocate handler on CityManager right after the picker is started, so
            // the picker can use it; onDestroy clears it.
            reLocation()
        }
    }
    private fun reLocation(){
        // Static listener on CityManager; it reaches this fragment's activity, which is why
        // onDestroy sets it back to null.
        CityManager.onLocationClickListener = object: View.OnClickListener {
            override fun onClick(v: View?) {
                PermissionUtil.requestPermission(activity, object : PermissionUtil.IPermissionListener {
                    override fun permissionGranted() {
                        LocationRequester<AMapLocation>().requestLocation()
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { location ->
                                    if (location.errorCode == 0) {
                                        // A relocation fix goes to CityManager.setLocation for the
                                        // picker, not into currentCity.
                                        CityManager.setLocation(location.city)
                                        LogUtil.e("city----:" + location.city)
                                    } else {
                                        LogUtil.e("city----:" + location.errorCode.toString())
                                    }
                                }
                    }

                    override fun permissionDenied(){

                    }

                }, "定位", Manifest.permission.ACCESS_FINE_LOCATION)
            }

        }
    }
     /**
      * Full reload: shows the list container, hides the empty and not-logged-in views, shows and
      * fetches the notice only for seekAuth == 1, then requests page 1 with getData(true).
      */
     fun getDataAfterCheck() {
        listview_ptr_frame.visibility = View.VISIBLE
        ll_empty.visibility = View.GONE
        ll_unlogin.visibility = View.GONE
        if (DDDataManager.getMember(mActivity).seekAuth==1) {
            ll_notice.visibility = View.VISIBLE
            getNotice()
        } else {
            ll_notice.visibility = View.GONE
        }
        getData(true)
    }

    private fun getNotice() {
        // Whatever comes back, at most the first two rows are placed in the marquee.
        DDDataManager.Instance(mActivity).seekNotice(CommonPageParam(1, 2))
                .subscribe(object : DDBaseSubscriber<TitleListBean>(context) {
                    override fun onSuccess(data: TitleListBean?) {
                        // An empty or null answer leaves the placeholder in place; onFail does
                        // nothing either.
                        if (data != null && !data.rows.isEmpty()) {
                            marqueeList.clear()
                            if (data.rows.size > 0) {
                                marqueeList.add(data.rows[0])
                            }
                            if (data.rows.size > 1) {
                                marqueeList.add(data.rows[1])
                            }
                            marqueeAdapter!!.setData(marqueeList)
                            xMarqueeView.startFlipping()
                        }
                    }

                    override fun onFail(code: Int, message: String?) {
                    }

                })
    }

    /**
     * Builds the main query from the filters. For example option1 "0", option2 "4", option3 "3"
     * gives no orderTimeType, orderSeekType 4 and statusSet [8, 10]; option3 "0" leaves statusSet
     * unset.
     */
    private fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            // Both counters go back to 1, so the additional stage also restarts from its first
            // page.
            page = 1
            pageAdd = 1
        }
        val param = SeekAreaQueryParam()
        param.page = page
        param.pageSize = pageSize
        if (!option1.type.equals("0")) {
            // Type "0" leaves orderTimeType unset; parseInt needs a numeric type, which the fixed
            // option lists in the show methods supply.
            param.orderTimeType = Integer.parseInt(option1.type!!)
        }
        param.orderSeekType = Integer.parseInt(option2.type!!)
        val status = java.util.ArrayList<Int>()
        if (option3.type.equals("1")) {
            status.add(1)
            param.statusSet = status
        } else if (option3.type.equals("2")) {
            status.add(2)
            status.add(3)
            status.add(4)
            status.add(5)
            param.statusSet = status
        } else if (option3.type.equals("3")) {
            status.add(8)
            status.add(10)
            param.statusSet = status
        }
        val provinceCodes = ArrayList<String>()
        if (this.province != null) {
            // An empty regionCode or "-1" adds no code, so provinceCodeSet is always set but may
            // be empty.
            if (!TextUtils.isEmpty(this.province!!.regionCode) && this.province!!.regionCode != "-1") {
                provinceCodes.add(this.province!!.regionCode!!)
            }
        }
        param.provinceCodeSet = provinceCodes
        getSeekList(isRefresh, param)
    }

    /**
     * Sends the main query and updates the list, footer and paging from the answer; in type "1"
     * mode it may chain into getSeekListAdd.
     */
    private fun getSeekList(isRefresh: Boolean, param: SeekAreaQueryParam) {
        DDDataManager.Instance(mActivity).getSeekList(param)
                .subscribe(object : DDBaseSubscriber<OrderSeekClientVO>(context) {
                    override fun onSuccess(data: OrderSeekClientVO?) {
                        // Switches back from any network error view shown by an earlier failure.
                        showContentView()
                        if (data != null && data.rows != null && !data.rows.isEmpty()) {
                            listview_ptr_frame.visibility = View.VISIBLE
                            ll_empty.visibility = View.GONE
                            // Two-stage mode: the footer stays a loading view because the
                            // additional query may still supply rows.
                            if (option1.type.equals("1")) {
                                listview_ptr_frame.setBottomView(BallPulseView(context))
                                if (isRefresh) {
                                    adapter?.setNewData(data.rows)
                                } else {
                                    adapter?.addData(data.rows)
                                }
                                // More main pages remain while count exceeds rows asked for so
                                // far: count 25, page 2, pageSize 10 gives 25 > 20 and stays in
                                // main mode; at page 3, 25 <= 30 appends the marker and starts the
                                // additional stage.
                                if (data.count > page * pageSize) {
                                    isAddLoadMore = false
                                } else {
                                    // Main list exhausted: append a marker item and continue with the additional list
                                    if (option1.type.equals("1")) {
                                        // A bean with only orderSeekType 5 set is added as a
                                        // separate row between the two result sets;
                                        // DDFindListAdapter decides how it is drawn.
                                        val bean = OrderSeekClientVO.Bean()
                                        bean.orderSeekType = 5
                                        adapter?.addData(bean)
                                    }
                                    isAddLoadMore = true
                                    val param = SeekAreaQueryParam()
                                    param.page = pageAdd
                                    param.pageSize = pageSize
                                    val status = java.util.ArrayList<Int>()
                                    status.add(2)
                                    status.add(3)
                                    status.add(4)
                                    status.add(5)
                                    param.statusSet = status
                                    getSeekListAdd(param)
                                }
                            }else {
                                if (isRefresh) {
                                    adapter?.setNewData(data.rows)
                                    // On refresh page is 1, so comparing count with pageSize alone
                                    // decides whether a further page exists.
                                    if (data.count > pageSize) {
                                        listview_ptr_frame.setBottomView(BallPulseView(context))
                                    } else {
                                        listview_ptr_frame.setBottomView(NoMoreLoadMoreView(context))
                                    }
                                } else {
                                    adapter?.addData(data.rows)
                                    if (data.count > page * pageSize) {
                                        listview_ptr_frame.setBottomView(BallPulseView(context))
                                    } else {
                                        listview_ptr_frame.setBottomView(NoMoreLoadMoreView(context))
                                    }
                                }
                            }
                        } else {
                            // Null or empty rows: a refresh either clears or hides the list, while
                            // a load-more only rolls back page.
                            if (isRefresh) {
                                if (option1.type.equals("1")) {
                                    // Two-stage mode clears rows instead of showing the empty
                                    // view, so the additional query can still fill the list.
                                    adapter!!.data.clear()
                                    adapter!!.notifyDataSetChanged()
                                } else {
                                    ll_empty.visibility = View.VISIBLE
                                    listview_ptr_frame.visibility = View.GONE
                                }
                            } else {
                                page--
                            }
                            // In two-stage mode an empty main page, after refresh or load-more,
                            // goes straight to the additional stage with a marker row first.
                            if (option1.type.equals("1")) {
                                val bean = OrderSeekClientVO.Bean()
                                bean.orderSeekType = 5
                                adapter?.addData(bean)
                                isAddLoadMore = true
                                val param = SeekAreaQueryParam()
                                param.page = pageAdd
                                param.pageSize = pageSize
                                val status = java.util.ArrayList<Int>()
                                status.add(2)
                                status.add(3)
                                status.add(4)
                                status.add(5)
                                param.statusSet = status
                                getSeekListAdd(param)
                            }
                        }
                        // Both finish calls run so whichever spinner started this request stops.
                        listview_ptr_frame.finishRefreshing()
                        listview_ptr_frame.finishLoadmore()
                    }

                    override fun onFail(code: Int, message: String?) {
                        // A failed load-more undoes the page increment made in onLoadMore.
                        if (!isRefresh) {
                            page--
                        }
                        // Network and timeout errors show the error view, and its click runs
                        // getDataAfterCheck, a full refresh; other errors show the empty view on
                        // refresh and keep the list on load-more.
                        if(code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR){
                            showNetErrorView()
                            setErrorClick(object :View.OnClickListener{
                                override fun onClick(v: View?) {
                                    getDataAfterCheck()
                                }

                            })
                        }else{
                            if(isRefresh){
                                ll_empty.visibility = View.VISIBLE
                                listview_ptr_frame.visibility = View.GONE
                            }else{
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
     * Appends one page of the additional query. pageAdd moves on only after rows arrive, so an
     * empty or failed page is asked again; count 15 at pageAdd 2 gives 15 <= 20 and the no-more
     * footer.
     */
    fun getSeekListAdd(param: SeekAreaQueryParam) {
        DDDataManager.Instance(mActivity).getSeekList(param)
                .subscribe(object : DDBaseSubscriber<OrderSeekClientVO>(context) {
                    override fun onSuccess(data: OrderSeekClientVO?) {
                        if (data != null && data.rows != null && !data.rows.isEmpty()) {
                            adapter?.addData(data.rows)
                            if (data.count > pageAdd * pageSize) {
                                listview_ptr_frame.setBottomView(BallPulseView(context))
                            } else {
                                listview_ptr_frame.setBottomView(NoMoreLoadMoreView(context))
                            }
                            pageAdd++
                        }
                        // Only the load-more spinner is stopped, since this path is reached from
                        // load-more or chained from getSeekList.
                        listview_ptr_frame.finishLoadmore()
                    }

                    override fun onFail(code: Int, message: String?) {
                        showToast(message)
                        listview_ptr_frame.finishLoadmore()
                    }

                })
    }

    /**
     * Highlights the first filter header and opens its dialog. A choice closes it, stores option1,
     * updates the label and calls startRefresh, whose refresh callback reloads from page 1; a null
     * choice only closes.
     */
    private fun intelligentShow() {
        intelligentLL.isSelected = true
        intelligentTV.isSelected = true
        intelligentIV.isSelected = true
        val list = java.util.ArrayList<BaseOption>()
        list.add(0, BaseOption("1", "贴G单"))
        list.add(1, BaseOption("2", "普通单"))
        list.add(2, BaseOption("0", "全部找车"))
        // The dialog is built once and reused, so the option list is handed over only on the first
        // call.
        if (intelligentDialog == null) {
            intelligentDialog = ItemFilterDialog(activity!!, view_filter, list, null)
            intelligentDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(o: Any?) {
                    intelligentClose()
                    if (o == null)
                        return
                    intelligentTV.text = (o as BaseOption).name
                    option1 = o
                    listview_ptr_frame.startRefresh()
                }
            })
        }
        // needShow prevents showing a dialog while the host activity is finishing or absent.
        if (needShow()) {
            intelligentDialog!!.show()
        }
    }

    private fun intelligentClose() {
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
     * Same pattern as intelligentShow for the second filter; the chosen type becomes orderSeekType
     * in getData.
     */
    private fun priceShow() {
        priceLL.isSelected = true
        priceTV.isSelected = true
        priceIV.isSelected = true
        val list = java.util.ArrayList<BaseOption>()
        list.add(0, BaseOption("0", "全部业务"))
        list.add(1, BaseOption("2", "找"))
        list.add(2, BaseOption("4", "找收"))
        if (priceDialog == null) {
            priceDialog = ItemFilterDialog(activity!!, view_filter, list, null)
            priceDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(o: Any?) {
                    priceClose()
                    if (o == null)
                        return
                    priceTV.text = (o as BaseOption).name
                    option2 = o
                    listview_ptr_frame.startRefresh()
                }
            })
        }
        if (needShow()) {
            priceDialog!!.show()
        }
    }

    private fun priceClose() {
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
     * Same pattern for the status filter; getData maps type "1" to [1], "2" to [2, 3, 4, 5], "3"
     * to [8, 10] and "0" to no status filter.
     */
    private fun statusShow() {
        statusLL.isSelected = true
        statusTV.isSelected = true
        statusIV.isSelected = true
        val list = java.util.ArrayList<BaseOption>()
        list.add(0, BaseOption("0", "全部车辆"))
        list.add(1, BaseOption("1", "待找车"))
        list.add(2, BaseOption("2", "找车中"))
        list.add(3, BaseOption("3", "找车成功"))
        if (statusDialog == null) {
            statusDialog = ItemFilterDialog(activity!!, view_filter, list, null)
            statusDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any> {
                override fun onFilter(o: Any?) {
                    statusClose()
                    if (o == null)
                        return
                    statusTV.text = (o as BaseOption).name
                    option3 = o
                    listview_ptr_frame.startRefresh()
                }

            })
        }
        if (needShow()) {
            statusDialog!!.show()
        }
    }

    private fun statusClose() {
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
     * Resets all three headers and dismisses any open filter dialog.
     */
    private fun closeAll() {
        intelligentClose()
        priceClose()
        statusClose()
    }

    /**
     * Sets the static RecogService.recogModel flag to true before starting MemoryCameraActivity
     * with the camera extra.
     */
    fun jumpVideoRecog() {
        val intent1 = Intent()
        intent1.putExtra("camera", true)
        RecogService.recogModel = true
        val intent = Intent(activity!!, MemoryCameraActivity::class.java)
        intent.putExtra("camera", true)
        startActivity(intent)
    }

    /**
     * Forwards the upload payload and plate number to the presenter, which answers through
     * uploadOk or uploadFail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStart(event: UploadStartEvent) {
        presenter.clueUpload(activity!!, event.map, event.plateNumber)
    }

    /**
     * Posts a successful UploadFinishEvent carrying the presenter's result and the plate number.
     */
    override fun uploadOk(data: IntelligenceRes, plateNumber: String) {
        val event = UploadFinishEvent()
        event.isSuccess = true
        event.data = data
        event.plateNumber = plateNumber
        EventBus.getDefault().post(event)
    }

    /**
     * Failure event carries null data and an empty plate number.
     */
    override fun uploadFail() {
        val event = UploadFinishEvent()
        event.isSuccess = false
        event.data = null
        event.plateNumber = ""
        EventBus.getDefault().post(event)
    }

    /**
     * True only when the context is an Activity that is not finishing.
     */
    private fun needShow(): Boolean {
        return if (context == null) {
            false
        } else {
            if (context is Activity) {
                if (!(context as Activity).isFinishing) {
                    return true
                }
            }
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the province picker's request code 1000 with RESULT_OK is handled; the result is a
        // list of City and its first entry is used.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data!!.getSerializableExtra("result") != null) {
                val province = (data.getSerializableExtra("result") as ArrayList<City>)[0]
                provinceTV.text = province.name
                this.province = province
                // Reloads from page 1 so the new province filter applies to the whole list.
                getDataAfterCheck()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Flipping stops while paused; only a successful getNotice starts it again.
        xMarqueeView.stopFlipping()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static relocate handler set by reLocation.
        CityManager.onLocationClickListener = null
    }

    /**
     * A login change reloads the list and re-checks seekAuth for the notice strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        getDataAfterCheck()
    }
}
