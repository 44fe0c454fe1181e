/*
 * Shows the logged-in user's orders as a paged list with pull-to-refresh and load-more, in two
 * modes chosen by currentType, each with four status filter tabs, plus a flipping feedback banner
 * above the list. Lifecycle calls, tab clicks, the refresh layout and EventBus events all lead to
 * lazyLoad or getData, which build a SeekOrderParam from the shared fields page, pageSize,
 * seekStatus and status and pass it to the presenter. Results come back through getListOk and
 * getListFail, which fill the adapter, pick the footer and stop the refresh animations. On every
 * refresh getNum also fetches order counts for the tab captions and keeps them in currentNum.
 * Filter fields must be set before getData(true) is called, because getData reads them when it
 * builds the request.
 */
package com.renrorex.dingding.ui.fragment.order

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDOrderListAdapter
import com.renrorex.dingding.adapter.MarqueeFeedbackViewAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.event.DDRefreshOrderEvent
import com.renrorex.dingding.model.event.LoginEvent
import com.renrorex.dingding.model.event.OrderEvent
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.gpsupload.DDGpsUploadActivity
import com.renrorex.dingding.ui.view.NoMoreLoadMoreView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseFragment
import com.telvovan.libcore.model.DDFeedbackModel
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.OrderNumberBean
import com.telvovan.libcore.model.SeekOrderBean
import com.telvovan.libcore.model.SeekOrderParam
import com.telvovan.libcore.net.base.DDBaseSubscriber
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.BallPulseView
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView
import com.zalbelor.update.commupdate.utils.FileStorageHelper

import kotlinx.android.synthetic.main.dd_fragment_order.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDOrderFragment : DDBaseFragment(), DDOrderListContract.DDOrderListView {
  private lateinit var adapter: DDOrderListAdapter
  /**
   * Built when the field is initialized, with this fragment as its view, so it exists before any
   * views are bound.
   */
  private var presenter = DDOrderListPresenterImpl(this)
  /**
   * Backing list handed to the adapter in initData; later rows are replaced or appended through
   * the adapter's setNewData and addData.
   */
  private val list = ArrayList<SeekOrderBean.Bean>()
  /**
   * 1-based page number: getData(true) resets it to 1, onLoadMore raises it before the request,
   * and getListFail lowers it again after a failed load-more.
   */
  private var page = 1
  private var pageSize = 10
  /**
   * getData sends a list request only for 2 or 3; any other value sends nothing, although a
   * refresh still asks getNum for counts.
   */
  private var currentType = 3//2 我要找 3 我要接
  /**
   * Status codes sent as statusSet in mode 2; an empty list is the "all" filter. For example, the
   * in-progress tab fills it with 2, 3, 4, 5.
   */
  private var seekStatus = ArrayList<Int>()
  /**
   * Single status filter sent as a string in mode 3: 0 for all, and 1, 2 or 3 set by tv_ing,
   * tv_wait_over and tv_over.
   */
  private var status = 0
  /**
   * Last counts from getNum; the response holds counts for both modes, so a mode switch can
   * relabel the tabs at once from this cache.
   */
  private var currentNum: OrderNumberBean? = null
  private var marqueeList = arrayListOf<DDFeedbackModel>()
  private lateinit var marqueeAdapter: MarqueeFeedbackViewAdapter

  override fun getContentViewLayoutID(): Int = R.layout.dd_fragment_order
  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    adapter = DDOrderListAdapter(list)
    rv.layoutManager = LinearLayoutManager(context)
    rv.adapter = adapter
    // One empty placeholder item, so the banner adapter has data before getNotice replaces the
    // list.
    marqueeList.add(DDFeedbackModel())
    marqueeAdapter = MarqueeFeedbackViewAdapter(marqueeList, context, 2)
    xMarqueeView.setAdapter(marqueeAdapter)
    listview_ptr_frame.setHeaderView(SinaRefreshView(context))
    // Starting footer only; getListOk swaps it for BallPulseView or NoMoreLoadMoreView depending
    // on whether more rows remain.
    listview_ptr_frame.setBottomView(LoadingView(context))
    listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
      override fun onRefresh(refreshLayout: WDRefreshLayout) {
        if (DDDataManager.isLogin(activity!!)) {
          getData(true)
        } else {
          listview_ptr_frame.finishRefreshing()
        }
      }

      override fun onLoadMore(refreshLayout: WDRefreshLayout) {
        // The page is raised before the request; if it fails, getListFail brings it back so the
        // same page is asked for again.
        page += 1
        getData(false)
      }
    })
    getNotice()
  }

  override fun lazyLoad() {
    super.lazyLoad()
    // Switches between the logged-out pane and the list by login state; every EventBus handler
    // below runs this method too.
    if (DDDataManager.isLogin(activity!!)) {
      ll_unlogin.visibility = View.GONE
      ll_empty.visibility = View.GONE
      listview_ptr_frame.visibility = View.VISIBLE
      getData(true)
      getNotice()
    } else {
      ll_unlogin.visibility = View.VISIBLE
      ll_empty.visibility = View.GONE
      listview_ptr_frame.visibility = View.GONE
    }
  }

  /**
   * On refresh the counts are reloaded and page is reset before the param is built, so page 1 is
   * requested whatever page was reached before.
   */
  private fun getData(isRefresh: Boolean) {
    if (isRefresh) {
      getNum(currentType)
      page = 1
    }
    if (currentType == 2) {//我要找
      val param = SeekOrderParam().apply {
        this.page = this@DDOrderFragment.page
        this.pageSize = this@DDOrderFragment.pageSize
        this.statusSet = seekStatus
      }
      presenter.getSeek(mActivity, isRefresh, param, true)
    } else if (currentType == 3) {
      val param = SeekOrderParam().apply {
        this.page = this@DDOrderFragment.page
        this.pageSize = this@DDOrderFragment.pageSize
        this.status = this@DDOrderFragment.status.toString()
      }
      presenter.getCollect(mActivity, isRefresh, param, false)
    }
  }

  /**
   * Handles a list result: non-empty rows are shown and the footer tells whether another page can
   * load; an empty result is handled in the else branch.
   */
  override fun getListOk(isRefresh: Boolean, data: SeekOrderBean?, isSeek: Boolean) {
    showContentView()
    if (data != null && data.rows != null && data.rows.isNotEmpty()) {
      listview_ptr_frame.visibility = View.VISIBLE
      ll_empty.visibility = View.GONE
      adapter.seek = isSeek
      if (isRefresh) {
        adapter.setNewData(data.rows)
        // After a refresh only the first page is shown, so more rows exist when count exceeds
        // pageSize: count 25 with pageSize 10 gives BallPulseView.
        if (data.count > pageSize) {
          listview_ptr_frame.setBottomView(BallPulseView(context))
          listview_ptr_frame.finishRefreshing()
          listview_ptr_frame.finishLoadmore()
        } else {
          listview_ptr_frame.setBottomView(NoMoreLoadMoreView(context))
          listview_ptr_frame.finishRefreshing()
          listview_ptr_frame.finishLoadmore()
        }
      } else {
        adapter.addData(data.rows)
        // page * pageSize rows have been asked for so far: on page 3 with count 25, 30 is not
        // below 25, so NoMoreLoadMoreView is set.
        if (data.count > page * pageSize) {
          listview_ptr_frame.setBottomView(BallPulseView(context))
          listview_ptr_frame.finishRefreshing()
          listview_ptr_frame.finishLoadmore()
        } else {
          listview_ptr_frame.setBottomView(NoMoreLoadMoreView(context))
          listview_ptr_frame.finishRefreshing()
          listview_ptr_frame.finishLoadmore()
        }
      }
    } else {
      // An empty load-more keeps the rows already shown; only an empty refresh swaps the list for
      // the empty pane.
      if (isRefresh) {
        ll_empty.visibility = View.VISIBLE
        listview_ptr_frame.visibility = View.GONE
      }
      listview_ptr_frame.finishRefreshing()
      listview_ptr_frame.finishLoadmore()
    }
  }

  override fun getListFail(isRefresh: Boolean, code: Int) {
    // A failed load-more gives back the page that onLoadMore advanced, so the next attempt asks for it again.
    if (!isRefresh && page > 1) page -= 1
    // Network and timeout errors show the full error view, and its retry reloads from page 1; any
    // other code only switches panes.
    if (code == ApiException.ERROR.NETWORD_ERROR || code == ApiException.ERROR.TIMEOUT_ERROR) {
      showNetErrorView()
      setErrorClick(View.OnClickListener {
        getData(true)
      })
    } else {
      if (isRefresh) {
        ll_empty.visibility = View.VISIBLE
        listview_ptr_frame.visibility = View.GONE
      } else {
        ll_empty.visibility = View.GONE
        listview_ptr_frame.visibility = View.VISIBLE
      }

    }
    // Both finish calls run whichever request failed, so neither the refresh nor the load-more
    // animation is left spinning.
    listview_ptr_frame.finishRefreshing()
    listview_ptr_frame.finishLoadmore()
  }

  /**
   * The captions are picked from the type passed in, not from currentType when the reply arrives;
   * a failure leaves the captions unchanged.
   */
  private fun getNum(type: Int) {
    DDDataManager.Instance(mActivity).countOrder(type)
        .subscribe(object : DDBaseSubscriber<OrderNumberBean>(context){
          override fun onSuccess(data: OrderNumberBean?) {
            if (data != null) {
              currentNum = data
              when (type) {
                2 -> {
                  tv_ing.text = "进行中(" + data.toSeekOrderNum + ")"
                  tv_wait_over.text = "待结算(" + data.toSettleSeekOrderNum + ")"
                }
                3 -> {
                  tv_ing.text = "进行中(" + data.toCollectOrderNum + ")"
                  tv_wait_over.text = "待结算(" + data.toSettleCollectOrderNum + ")"
                }
              }
            } else {
              tv_ing.text = "进行中"
              tv_wait_over.text = "待结算"
            }
          }

          override fun onFail(code: Int, message: String?) {
          }
        })
  }

  override fun setEventListener() {
    super.setEventListener()
    btn_login.setOnClickListener {
      DDDataManager.doNewLogin(activity!!)
    }
    // Statuses 12 and 0 and the expired-authorization description block opening. In mode 2, status
    // 4 opens GPS upload, status 2 opens the web detail page and any other status shows a toast.
    // Mode 3 always opens the web detail page.
    adapter.setOnItemClickListener { adapter, view, position ->
      val item = adapter!!.getItem(position) as SeekOrderBean.Bean
      if (item.status == 12 || item.status == 0) {
        showToast("该订单正在审核中，暂无法查看")
      } else {
        if (item.statusDesc == "授权到期") {
          showToast("该订单授权到期，暂无法查看")
          return@setOnItemClickListener
        }
        if (currentType == 2) {//我要找
          if (item.status == 4)  {
            val intent = Intent(mActivity, DDGpsUploadActivity::class.java)
            intent.putExtra("orderSeekId", item.orderSeekId)
            intent.putExtra("orderSeekCatcherId", item.orderSeekCatcherId)
            startActivity(intent)
          } else if (item.status == 2) {
            val bundle = Bundle()
            // The detail URL is a local HTML file path with the order ids as query parameters,
            // opened in the web view through the router.
            bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.SEEKDETAIL +
                "?orderSeekId=" + item.orderSeekId + "&orderSeekCatcherId=" + item.orderSeekCatcherId + "&pageFrom=MY_ORDER")
            UIRouter.getInstance().openUri(this@DDOrderFragment.activity, "Telvovan://app/cordovaWebview", bundle)
          } else {
            showToast("订单暂时无法操作")
          }
        } else if (currentType == 3) {//我要接
          val bundle = Bundle()
          bundle.putString("url", "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.ORDERDETAIL +
              "?collectOrderId=" + item.orderCollectId + "&assignId=" + item.catcherId)
          UIRouter.getInstance().openUri(this@DDOrderFragment.activity, "Telvovan://app/cordovaWebview", bundle)
        }

      }
    }
    // Switches to mode 3 and resets its filter to all (status 0). The captions are refreshed from
    // the cached counts before the new request, so they change without waiting for getNum.
    tv_receive.setOnClickListener( {
      if (DDDataManager.isLogin(mActivity)) {
        view_receive.visibility= View.VISIBLE
        tv_receive.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view_find.visibility= View.GONE
        tv_find.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        if (currentNum != null) {
          tv_ing.text = "进行中（" + currentNum!!.toCollectOrderNum + ")"
          tv_wait_over.text = "待结算（" + currentNum!!.toSettleCollectOrderNum + ")"
        }
        tagReset()
        tv_all.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_all.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        currentType = 3
        status = 0
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    })

    // Switches to mode 2 and clears seekStatus, so the list starts with all statuses; status from
    // mode 3 is kept for later.
    tv_find.setOnClickListener {
      if (DDDataManager.isLogin(mActivity)) {
        view_find.visibility = View.VISIBLE
        tv_find.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view_receive.visibility = View.GONE
        tv_receive.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        if (currentNum != null) {
          tv_ing.text = "进行中（" + currentNum!!.toSeekOrderNum + ")"
          tv_wait_over.text = "待结算（" + currentNum!!.toSettleSeekOrderNum + ")"
        }
        tagReset()
        tv_all.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_all.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        currentType = 2
        seekStatus.clear()
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    }
    // Clears the filter of the current mode only; the other mode's filter stays as it was.
    tv_all.setOnClickListener {
      if (DDDataManager.isLogin(mActivity)) {
        tagReset()
        tv_all.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_all.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        if (currentType == 2) seekStatus.clear() else if (currentType == 3) status = 0
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    }
    // In progress: statuses 2 to 5 in mode 2, or status 1 in mode 3.
    tv_ing.setOnClickListener {
      if (DDDataManager.isLogin(mActivity)) {
        tagReset()
        tv_ing.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_ing.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        if (currentType == 2) {
          seekStatus.clear()
          seekStatus.add(2)
          seekStatus.add(3)
          seekStatus.add(4)
          seekStatus.add(5)
        } else if (currentType == 3) status = 1
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    }
    // Awaiting settlement: status 8 in mode 2, or status 2 in mode 3.
    tv_wait_over.setOnClickListener {
      if (DDDataManager.isLogin(mActivity)) {
        tagReset()
        tv_wait_over.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_wait_over.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        if (currentType == 2) {
          seekStatus.clear()
          seekStatus.add(8)
        } else if (currentType == 3) status = 2
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    }
    // Finished: statuses 6, 7, 10, 11 and 12 in mode 2, or status 3 in mode 3.
    tv_over.setOnClickListener {
      if (DDDataManager.isLogin(mActivity)) {
        tagReset()
        tv_over.setTextColor(ContextCompat.getColor(mActivity, R.color.common_FFCA3F))
        tv_over.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_1affca3f_13)
        if (currentType == 2) {
          seekStatus.clear()
          seekStatus.add(6)
          seekStatus.add(7)
          seekStatus.add(10)
          seekStatus.add(11)
          seekStatus.add(12)
        } else if (currentType == 3) status = 3
        getData(true)
      } else {
        DDDataManager.doNewLogin(mActivity)
      }
    }
    // Hides the banner only until getNotice next succeeds with data, since that call makes it
    // visible again.
    iv_close.setOnClickListener { ll_feedback.visibility = View.GONE }
  }

  /**
   * Gives all four filter tabs the unselected color and background; each caller then highlights
   * one tab.
   */
  private fun tagReset() {
    tv_all.setTextColor(ContextCompat.getColor(mActivity, R.color.common_333333))
    tv_ing.setTextColor(ContextCompat.getColor(mActivity, R.color.common_333333))
    tv_wait_over.setTextColor(ContextCompat.getColor(mActivity, R.color.common_333333))
    tv_over.setTextColor(ContextCompat.getColor(mActivity, R.color.common_333333))
    tv_all.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_f4f4f4_13)
    tv_ing.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_f4f4f4_13)
    tv_wait_over.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_f4f4f4_13)
    tv_over.background = ContextCompat.getDrawable(mActivity, R.drawable.dd_bg_round_f4f4f4_13)
  }

  /**
   * Loads banner items only when logged in. An empty or null reply leaves the current items and
   * visibility as they are; a non-empty one replaces the list, starts flipping and shows the
   * banner.
   */
  private fun getNotice() {
    Log.i("orderlog", "getNotice")
    if (!DDDataManager.isLogin(activity!!)) return
    Log.i("orderlog", "getNotice 2222")
    DDDataManager.Instance(mActivity).feedbackListOrders()
        .subscribe(object : DDBaseSubscriber<List<DDFeedbackModel>>(context) {
          override fun onSuccess(data: List<DDFeedbackModel>?) {
            if (data != null && !data.isEmpty()) {
              marqueeList = data as ArrayList<DDFeedbackModel>
              if (marqueeList.size > 0) {
                Log.i("orderlog", "getNotice 3333")
                marqueeAdapter.setData(marqueeList)
                xMarqueeView.startFlipping()
                ll_feedback.visibility = View.VISIBLE
              }
            }
          }

          override fun onFail(code: Int, message: String?) {
          }

        })
  }

  /**
   * Flipping stops here and starts again only when getNotice next succeeds with data.
   */
  override fun onPause() {
    super.onPause()
    xMarqueeView.stopFlipping()
  }

  /**
   * Login, refresh and user-info events all rerun lazyLoad, which reloads from page 1 with the
   * current mode and filters.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLogin(event: LoginEvent) {
    lazyLoad()
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onRefresh(event: DDRefreshOrderEvent) {
    lazyLoad()
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onUserInfo(event: UserInfoEvent) {
    lazyLoad()
  }

  /**
   * The event's type becomes the mode before lazyLoad reloads, but the tab styling and the filter
   * fields are left as they were.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onRefresh(event: OrderEvent) {
    currentType = event.type
    lazyLoad()
  }
}
