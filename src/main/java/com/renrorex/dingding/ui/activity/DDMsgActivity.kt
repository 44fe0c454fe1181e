/*
 * Shows the user's paged message list with pull-to-refresh and load-more, and acts on a tapped
 * message. initViews wires up the list and the refresh layout, then calls loadMessages(true). The
 * refresh and load-more callbacks also go through loadMessages, whose observer fills or extends
 * the adapter and uses the server count to decide whether load-more stays enabled. The page field
 * is shared state: onLoadMore advances it before the request, and a failed load-more steps it
 * back. Tapping a message with status "0" sends a read request, and its url then leads either to
 * queryMemberInfo, which caches member data and opens the name-auth screen, or to an order page on
 * the web view route.
 */
package com.renrorex.dingding.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDMsgListAdapter
import com.renrorex.dingding.model.DDSpfKey
import com.renrorex.dingding.model.event.UserInfoEvent
import com.renrorex.dingding.ui.activity.auth.DDNameAuthActivity
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.commonlib.utils.extend.StringUtil
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DDMsgListBean
import com.telvovan.libcore.model.HtmlUrl
import com.telvovan.libcore.model.MemberInfoBean
import com.telvovan.libcore.model.MsgListParam
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_activity_msg.*

import org.apache.cordova.FileStorageHelper
import org.greenrobot.eventbus.EventBus

/**
 * The bare BasePresenter serves only as holder of the request subscriptions and of the view passed
 * to RxUtils.rxSchedulerHelper.
 */
class DDMsgActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    private val messages = ArrayList<DDMsgListBean.Bean>()
    /**
     * Rows asked for per request, and also the unit of the load-more check, which compares the
     * server count with page * pageSize.
     */
    private val pageSize = 10
    /**
     * One-based number of the most recently requested page, reset to 1 on every refresh.
     */
    private var page = 1
    private var adapter: DDMsgListAdapter? = null

    override fun createPresenter(): BasePresenter<IBaseView> {
        return newPresenter()
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_msg
    }

    override fun initVariables() {
    }

    override fun initViews(bundle: Bundle?) {
        setTitle("我的消息")
        // The adapter starts from the messages list, and later responses replace or extend its
        // data through setNewData and addData.
        adapter = DDMsgListAdapter(this.messages)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context) )
        listview_ptr_frame.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                loadMessages(true)
            }
            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                // The page is advanced before the request, so onFail must step it back to keep it
                // on the last page that actually loaded.
                page++
                loadMessages(false)
            }
        })
        // Load-more stays off until a first response reports more rows than one page holds.
        listview_ptr_frame.setEnableLoadmore(false)
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                val bean = adapter!!.getItem(i) as DDMsgListBean.Bean
                // Only messages with status "0" trigger the read request, and the url handling
                // below runs without waiting for that call.
                if (bean.status.equals("0")) {
                    read(bean.id)
                }
                // The url decides the action: an empty url shows a toast, an authResult link
                // reloads member info, and an orderDetail link opens the order page. Any other url
                // does nothing.
                if (TextUtils.isEmpty(bean.url)) {
                    showToast("暂无详情")
                } else if (bean.url.contains("DingDing://authResult")) {
                    queryMemberInfo()
                } else if ((bean.url.contains("DingDing://orderDetail"))) {
                    val bundle = Bundle()
                    // The page address is the local html file name plus the order-detail path,
                    // with orderId and assignId taken from the message url by
                    // StringUtil.getValueByName.
                    bundle.putString("url",
                            "file:///" + FileStorageHelper.getHtmlFileName(context) + HtmlUrl.DETAILOFHISTORYORDER_DETAIL +
                                    "?orderId=" + StringUtil.getValueByName(bean.url, "orderId") + "&assignId=" + StringUtil.getValueByName(bean.url, "assignId"))
                    UIRouter.getInstance().openUri(context, "Telvovan://app/cordovaWebview", bundle)
                }
            }
        })
        loadMessages(true)
    }

    /**
     * refresh=true restarts at page 1 and replaces the list, while false requests the current page
     * and appends it.
     */
    private fun loadMessages(refresh: Boolean) {
        if (refresh) {
            page = 1
        }
        val param = MsgListParam()
        param.page = page.toString()
        param.pageSize = pageSize.toString()
        getPresenter().addSubscription(
                ClientManager.getClient().create(IServerApi::class.java)
                        .getLetterList(param)
                        .compose(RxUtils.rxSchedulerHelper(getPresenter().view))
                        .subscribe(object : BaseObjectObserver<DDMsgListBean>() {
                            override fun onSuccess(o: DDMsgListBean?) {
                                handleMessages(o)
                            }

                            // A failed refresh shows the empty view, while a failed load-more
                            // rolls back the page and keeps the existing rows visible.
                            override fun onFail(code: Int, msg: String) {
                                showToast(msg)
                                if (refresh) {
                                    ll_empty.visibility = View.VISIBLE
                                    rv.visibility = View.GONE
                                } else {
                                    page--
                                    ll_empty.visibility = View.GONE
                                    rv.visibility = View.VISIBLE
                                }
                                // One observer serves both gestures, so both indicators are
                                // stopped whichever one started the request.
                                listview_ptr_frame.finishRefreshing()
                                listview_ptr_frame.finishLoadmore()
                            }

                            fun handleMessages(bean: DDMsgListBean?) {
                                if (bean != null && bean.rows != null && !bean.rows.isEmpty()) {
                                    rv.visibility = View.VISIBLE
                                    ll_empty.visibility = View.GONE
                                    if (refresh) {
                                        adapter!!.setNewData(bean.rows)
                                        // For example, a refresh with count 25 enables load-more,
                                        // since 25 > 10.
                                        if (bean.count > pageSize) {
                                            listview_ptr_frame.setEnableLoadmore(true)
                                        } else {
                                            listview_ptr_frame.setEnableLoadmore(false)
                                        }
                                    } else {
                                        adapter!!.addData(bean.rows)
                                        // Continuing with count 25, page 2 checks 25 > 20 and
                                        // keeps load-more on, and page 3 checks 25 > 30 and turns
                                        // it off.
                                        if (bean.count > page * pageSize) {
                                            listview_ptr_frame.setEnableLoadmore(true)
                                        } else {
                                            listview_ptr_frame.setEnableLoadmore(false)
                                        }
                                    }
                                } else {
                                    // A null or empty page on refresh shows the empty view. On
                                    // load-more nothing changes, so the list, the load-more
                                    // setting and the advanced page number all stay as they were.
                                    if (refresh) {
                                        ll_empty.visibility = View.VISIBLE
                                        rv.visibility = View.GONE
                                    }
                                }
                                listview_ptr_frame.finishRefreshing()
                                listview_ptr_frame.finishLoadmore()
                            }
                        })
        )

    }

    /**
     * Sends the letterId of a tapped message whose status was "0" to letterRead, with the
     * subscription held by the presenter like the list request.
     */
    private fun read(letterId: String) {
        val param = MsgListParam()
        param.letterId = letterId
        getPresenter().addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .letterRead(param)
                .compose(RxUtils.rxSchedulerHelper(getPresenter().view))
                .subscribe(object : BaseObjectObserver<Boolean>() {
                    override fun onSuccess(o: Boolean?) {
                        handleRead(o)
                    }

                    override fun onFail(code: Int, msg: String) {
                    }

                    fun handleRead(result: Boolean?) {
                    }
                })
        )
    }

    /**
     * 获取用户信息
     */
    private fun queryMemberInfo() {
        // Requests the current member, which is reached only from a tapped authResult message.
        // Failures just show the server message.
        getPresenter().addSubscription(ClientManager.getClient().create(IServerApi::class.java).queryCurMember()
                .compose(RxUtils.rxSchedulerHelper(getPresenter().getView()))
                .subscribe(object : BaseObjectObserver<MemberInfoBean>() {
                    override fun onSuccess(bean: MemberInfoBean?) {
                        handleMemberInfo(bean)
                    }

                    override fun onFail(code: Int, message: String?) {
                        showToast(message)
                    }

                    fun handleMemberInfo(bean: MemberInfoBean?) {
                        // A null response does nothing. Otherwise each listed field is saved under
                        // its DDSpfKey before UserInfoEvent is posted and before
                        // DDNameAuthActivity is opened.
                        if (bean != null) {
                            SpfUtils.getInstance().put(DDSpfKey.ISORG, bean.isOrg)
                            SpfUtils.getInstance().put(DDSpfKey.SUBDATASTATUS, bean.subDataStatus)
                            SpfUtils.getInstance().put(DDSpfKey.AUTHSTATUS, bean.authStatus)
                            SpfUtils.getInstance().put(DDSpfKey.IDCARDNO, bean.certNo)
                            SpfUtils.getInstance().put(DDSpfKey.MEMBERNAME, bean.memberName)
                            SpfUtils.getInstance().put(DDSpfKey.ORGANIZATIONNAME, bean.organizationName)
                            SpfUtils.getInstance().put(DDSpfKey.AUDITFAILREASON, bean.auditFailReason)
                            EventBus.getDefault().post(UserInfoEvent())
                            startActivity(Intent(this@DDMsgActivity, DDNameAuthActivity::class.java))
                        }
                    }
                })

        )
    }


}
