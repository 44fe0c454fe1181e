/*
 * Builds a home screen with a rotating banner, a scrolling headline marquee, three summary
 * counters and a car list, each filled by its own server request. initViews sets up the marquee,
 * list and pull-to-refresh, starts loadHomeData and then calls bindListeners to attach tap
 * handlers. Every request is registered with the presenter's subscription list and passes through
 * RxUtils' scheduler helper. Its observer writes into a shared list (bannerUrls, marqueeTitles or
 * carList) and then redraws the matching view. Most taps first read a login flag from SpfUtils:
 * logged-in users reach the target screen, otherwise a stored last mobile number picks the old
 * login screen over the normal one.
 */
package com.renrorex.dingding.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDHomeListAdapter
import com.renrorex.dingding.adapter.MarqueeViewAdapter
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.ui.activity.DDIntelligenceActivity
import com.renrorex.dingding.ui.activity.DDLoginActivity
import com.renrorex.dingding.ui.activity.DDMsgActivity
import com.renrorex.dingding.ui.activity.DDSearchActivity
import com.renrorex.dingding.ui.activity.oldlogin.DDOldLoginActivity
import com.renrorex.dingding.ui.view.NetworkRoundImageHolderView
import com.renrorex.dingding.ui.view.NetworkRoundImageHolderViewH5
import com.kernal.plateid.MemoryCameraActivity
import com.kernal.plateid.RecogService
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.tbruyelle.rxpermissions.RxPermissions
import com.telvovan.commonlib.utils.ToolUtils
import com.telvovan.commonlib.view.MyLinearLayoutManager
import com.telvovan.libcore.base.AppBaseFragment
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.BannerListBean
import com.telvovan.libcore.model.HomeCarBean
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.IndexBadAssetsParam
import com.telvovan.libcore.model.TitleListBean
import com.telvovan.libcore.model.TotalNumBean
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_fragment_home.*

import rx.Observer

class DDHomeFragment : AppBaseFragment<BasePresenter<IBaseView>>() {
    /**
     * Created in initViews and refilled by loadTitles; the !! uses elsewhere assume initViews has
     * already run.
     */
    private var marqueeAdapter: MarqueeViewAdapter? = null
    /**
     * Backed by carList itself, so loadBadAssets changes carList in place and then only needs
     * notifyDataSetChanged.
     */
    private var listAdapter: DDHomeListAdapter? = null
    /**
     * Drawable ids for the fallback banner; onResume checks its size together with bannerUrls to
     * decide whether rotation should resume.
     */
    private val bannerImages = ArrayList<Int>()
    /**
     * Image URLs in the same order as the server's banner list, so a click position indexes
     * straight back into that list for its linkUrl.
     */
    private val bannerUrls = ArrayList<String>()
    private val marqueeTitles = ArrayList<TitleListBean.Bean>()
    private val carList = ArrayList<HomeCarBean.Bean>()
    /**
     * Created on the main thread with the fragment; it only runs the delayed finishRefreshing
     * call, and onDestroyView clears it.
     */
    private val refreshHandler = Handler()


    /**
     * A plain presenter, used here only for addSubscription and for its view, which the scheduler
     * helper receives.
     */
    override fun createPresenter(): BasePresenter<IBaseView> = BasePresenter()

    override fun getContentViewLayoutID(): Int = R.layout.dd_fragment_home

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // init xMarquee
        val defaultData = TitleListBean.Bean()
        defaultData.iconType = "0"
        defaultData.mainTitle = "乐乐搜车上线了"
        defaultData.topLineId = "0"
        // One placeholder headline keeps the marquee non-empty; it stays on screen until
        // loadTitles gets a non-empty list, so a failed or empty reply leaves it in place.
        marqueeTitles.add(defaultData)
        marqueeAdapter = MarqueeViewAdapter(marqueeTitles, context, 0)
        xMarqueeView.setAdapter(marqueeAdapter)
        marqueeAdapter!!.setData(marqueeTitles)

        // init rec
        listAdapter = DDHomeListAdapter(carList, mActivity)
        val layoutManager = MyLinearLayoutManager(context)
        rv.layoutManager = layoutManager
        rv.adapter = listAdapter

        // refresh
        listview_ptr_frame.setEnableLoadmore(false)
        // Load-more is turned off just above, so the layout only responds to pull-down refresh
        // with this header.
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // A pull reloads all four home sections; the unread count is fetched only for
                // logged-in users because the other branches never show the message screen.
                loadHomeData()
                if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                    loadUnreadCount()
                }
                // The spinner closes on a fixed 1500 ms timer, not when the requests finish, so
                // slow replies can still land after the spinner is gone.
                refreshHandler.postDelayed({
                    listview_ptr_frame.finishRefreshing()
                }, 1500)
            }
        })

        // Same three-way gate as the other taps: logged in opens messages, a saved last mobile
        // opens the old login screen, and anything else opens the normal login.
        iv_msg.setOnClickListener({
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                startActivity(Intent(activity, DDMsgActivity::class.java))
            } else if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                startActivity(Intent(activity, DDOldLoginActivity::class.java))
            } else {
                startActivity(Intent(activity, DDLoginActivity::class.java))
            }
        })
        // The first load skips the unread count; onResume fetches it, and onResume also runs when
        // the fragment first appears.
        loadHomeData()
        bindListeners()
    }

    /**
     * The four requests are independent and each observer handles its own failure, so one failing
     * section does not stop the others from filling.
     */
    private fun loadHomeData() {
        loadBanners()
        loadTitles()
        loadOrderCounts()
        loadBadAssets()
    }

    private fun bindListeners() {
        // Only logged-in users open the detail screen, which receives the tapped car's id as the
        // "id" extra.
        listAdapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                // Items come from carList, which holds only HomeCarBean.Bean, so the cast holds.
                val id = (adapter.getItem(position) as HomeCarBean.Bean).id
                this@DDHomeFragment.startActivity(Intent(activity, DDIntelligenceActivity::class.java).putExtra("id", id))
            } else if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                startActivity(Intent(context, DDOldLoginActivity::class.java))
            } else {
                startActivity(Intent(context, DDLoginActivity::class.java))
            }

        })
        ll_search.setOnClickListener {
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                startActivity(Intent(activity, DDSearchActivity::class.java))
            } else if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                startActivity(Intent(activity, DDOldLoginActivity::class.java))
            } else {
                startActivity(Intent(activity, DDLoginActivity::class.java))
            }
        }
        // This retry area reloads only the car list, leaving the banner, headlines and counters as
        // they are.
        ll_rv_refresh.setOnClickListener { loadBadAssets() }
        iv_scan.setOnClickListener {
            if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
                // All four permissions are requested together; RxPermissions' request emits a
                // single Boolean that is true only if every one of them is granted.
                RxPermissions(mActivity)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE)
                        .subscribe(object : Observer<Any> {
                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onNext(t: Any?) {
                                handlePermission(t as Boolean?)
                            }

                            private fun handlePermission(aBoolean: Boolean?) {
                                // A denial of any of the four permissions ends here and shows the
                                // permission dialog instead of opening the camera.
                                if (aBoolean!!) {
                                    openCamera()
                                } else {
                                    ToolUtils.showPermissionDialog(mActivity, "相机")
                                }
                            }
                        })
            } else if (!TextUtils.isEmpty(SpfUtils.getInstance().getString(DDSpfKey.LAST_MOBILE, ""))) {
                startActivity(Intent(activity, DDOldLoginActivity::class.java))
            } else {
                startActivity(Intent(activity, DDLoginActivity::class.java))
            }
        }
    }

    /**
     * Sets the static RecogService.recogModel flag before starting the camera screen, so the flag
     * is already true when that screen starts; the "camera" extra is passed on the launching
     * intent.
     */
    fun openCamera() {
        Intent().putExtra("camera", true)
        RecogService.recogModel = true
        val intent = Intent(activity, MemoryCameraActivity::class.java)
        intent.putExtra("camera", true)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Rotation resumes only with more than one page: the two-image fallback turns every 5000
        // ms, while a single server banner stays still.
        if (bannerImages.size > 1 || bannerUrls.size > 1) {
            convenientBanner.startTurning(5000)
        }
        if (SpfUtils.getInstance().getBoolean(DDSpfKey.ISLOGIN, false)) {
            // Refreshed on every resume, so returning from the message screen updates the unread
            // dot.
            loadUnreadCount()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startTurning in onResume, so the banner does not rotate while the fragment is
        // paused.
        convenientBanner.stopTurning()
    }

    override fun onStop() {
        super.onStop()
        // Flipping stops here, but the shown lifecycle code does not restart it; only a successful
        // loadTitles calls startFlipping.
        xMarqueeView.stopFlipping()
    }

    /**
     * A failed request or a null or empty banner list both fall back to showDefaultBanner, so the
     * banner is never left without pages.
     */
    private fun loadBanners() {
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java).bannerIndexQuery()
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<BannerListBean>>() {
                    override fun onSuccess(bannerListBeen: List<BannerListBean>?) {
                        showBanners(bannerListBeen)
                    }

                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                        showDefaultBanner()
                    }

                    private fun showBanners(bannerListBeen: List<BannerListBean>?) {
                        if (bannerListBeen == null || bannerListBeen.isEmpty()) {
                            showDefaultBanner()
                        } else {
                            // Cleared first so that a refresh replaces the earlier URLs instead of
                            // appending to them.
                            bannerUrls.clear()
                            for (bean in bannerListBeen) {
                                bannerUrls.add(bean.iconUrl)
                            }
                            (convenientBanner as ConvenientBanner<String>).setPages(object : CBViewHolderCreator<Holder<String>> {
                                override fun createHolder(): Holder<String> {
                                    return NetworkRoundImageHolderViewH5()
                                }
                            }, bannerUrls)
                                    .setPageIndicator(intArrayOf(R.drawable.dd_bg_rect_ffffff, R.drawable.dd_bg_rect_fda700))
                                    .setOnItemClickListener { position ->
                                        val bundle = Bundle()
                                        // position indexes bannerListBeen, which has the same
                                        // order as bannerUrls; for example, tapping the third
                                        // image opens the third bean's linkUrl.
                                        bundle.putString("url", bannerListBeen[position].linkUrl)
                                        UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
                                    }
                            // Stopping before starting restarts rotation with the new pages at the
                            // 5000 ms interval; a single page is left still.
                            if (bannerUrls.size > 1) {
                                convenientBanner.stopTurning()
                                convenientBanner.startTurning(5000)
                            }
                        }
                    }
                })
        )
    }

    /**
     * On failure only a toast is shown, and the marquee keeps whatever titles it had, at first the
     * placeholder.
     */
    private fun loadTitles() {
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java).indexQuery()
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<TitleListBean.Bean>>() {
                    override fun onSuccess(titleListBeen: List<TitleListBean.Bean>?) {
                        showTitles(titleListBeen)
                    }

                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                    }

                    private fun showTitles(titleListBeen: List<TitleListBean.Bean>?) {
                        if (titleListBeen != null && !titleListBeen.isEmpty()) {
                            // The placeholder or older titles are replaced only when the reply has
                            // at least one title.
                            marqueeTitles.clear()
                            for (bean in titleListBeen) {
                                marqueeTitles.add(bean)
                            }
                            marqueeAdapter!!.setData(marqueeTitles)
                            // Flipping starts only after real titles arrive; the placeholder alone
                            // is shown without being started here.
                            xMarqueeView.startFlipping()
                        }
                    }
                })
        )
    }

    /**
     * Fills the three counters from one TotalNumBean reply.
     */
    private fun loadOrderCounts() {
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java).queryOrderCount()
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<TotalNumBean>() {
                    override fun onSuccess(totalNumBean: TotalNumBean?) {
                        showOrderCounts(totalNumBean)
                    }

                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                    }
                    
                    private fun showOrderCounts(totalNumBean: TotalNumBean?) {
                        if (totalNumBean != null) {
                            // Each counter is overwritten only by a non-empty value; for example,
                            // an empty totalOrderNum leaves tv_order_num showing its previous
                            // text.
                            if (!TextUtils.isEmpty(totalNumBean.totalOrderNum)) {
                                tv_order_num.text = totalNumBean.totalOrderNum
                            }
                            if (!TextUtils.isEmpty(totalNumBean.totalTrailerNum)) {
                                tv_qb_num.text = totalNumBean.totalTrailerNum
                            }
                            if (!TextUtils.isEmpty(totalNumBean.totalExpenseAmt)) {
                                // totalExpenseAmt goes into tv_car_num, so that view shows an
                                // amount taken straight from the reply string.
                                tv_car_num.text = totalNumBean.totalExpenseAmt
                            }

                        }
                    }
                }))
    }

    /**
     * Requests the car list with the parameter "6"; the reply replaces the list's contents.
     */
    private fun loadBadAssets() {
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .indexBadAssets(IndexBadAssetsParam("6"))
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<List<HomeCarBean.Bean>>() {
                    override fun onSuccess(carLists: List<HomeCarBean.Bean>?) {
                        showCarList(carLists)
                    }

                    override fun onFail(code: Int, msg: String) {
                        showToast(msg)
                    }

                    private fun showCarList(carLists: List<HomeCarBean.Bean>?) {
                        // A null or empty reply keeps the current list, so an empty result never
                        // blanks cars already shown.
                        if (carLists != null && !carLists.isEmpty()) {
                            carList.clear()
                            carList.addAll(carLists)
                            listAdapter!!.notifyDataSetChanged()
                        }
                    }
                }))
    }

    /**
     * The unread reply arrives as a string and is parsed to an int to decide whether the red dot
     * shows.
     */
    private fun loadUnreadCount() {
        presenter.addSubscription(com.telvovan.libcore.net.ClientManager.getClient().create(com.telvovan.libcore.net.IServerApi::class.java).unread()
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<String>() {
                    override fun onSuccess(s: String?) {
                        showUnread(s)
                    }

                    fun showUnread(s: String?) {
                        if (!TextUtils.isEmpty(s)) {
                            // Any value above zero shows the dot and zero or below hides it; for
                            // example, "3" shows it and "0" hides it, while an empty string leaves
                            // the dot unchanged.
                            if (Integer.parseInt(s!!) > 0) {
                                iv_msg_unread.visibility = View.VISIBLE
                            } else {
                                iv_msg_unread.visibility = View.GONE
                            }
                        }
                    }

                    override fun onFail(code: Int, msg: String) {
                        // A failed request hides the dot instead of showing a possibly stale
                        // unread state.
                        iv_msg_unread.visibility = View.GONE
                    }
                })
        )
    }

    /**
     * Shows two built-in images whenever the server gives no usable banners; the list is cleared
     * first so repeated fallbacks do not stack pages.
     */
    private fun showDefaultBanner() {
        bannerImages.clear()
        bannerImages.add(R.drawable.dd_ic_banner1)
        bannerImages.add(R.drawable.dd_ic_banner2)
        (convenientBanner as ConvenientBanner<Int>).setPages(object : CBViewHolderCreator<Holder<Int>> {
            override fun createHolder(): Holder<Int> {
                return NetworkRoundImageHolderView()
            }
        }, bannerImages).setPageIndicator(intArrayOf(R.drawable.dd_bg_rect_ffffff, R.drawable.dd_bg_rect_fda700)).setOnItemClickListener { position ->
            if (position == 0) {
                val bundle = Bundle()
                bundle.putString("url", HtmlUrl.BANNER1)
                UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
            } else if (position == 1) {
                val bundle = Bundle()
                bundle.putString("url", HtmlUrl.BANNER2)
                UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
            }
        }
        // With exactly two fallback images, this branch always runs and restarts rotation at 5000
        // ms.
        if (bannerImages.size > 1) {
            convenientBanner.stopTurning()
            convenientBanner.startTurning(5000)
        }
    }


    override fun onDestroyView() {
        // Removes any pending finishRefreshing callback before the view goes away, so the delayed
        // call cannot reach listview_ptr_frame after the view is destroyed.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


}
