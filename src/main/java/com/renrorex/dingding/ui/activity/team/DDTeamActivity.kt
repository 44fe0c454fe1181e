/*
 * Lists team members with pull-to-refresh, an 'add member' action, and taps that open the edit
 * screen for the tapped member. The presenter fetches the members and answers with
 * queryTeamMemberOk or queryTeamMemberFail. These either replace the adapter's data or show an
 * empty or network-error state, and both stop the refresh indicators. A refresh starts at launch,
 * on the pull gesture, on the retry tap after a network error, and on each DDTeamRefreshEvent.
 * Each refresh goes through the private initData(Boolean) overload, which resets page first.
 */
package com.renrorex.dingding.ui.activity.team

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDTeamListAdapter
import com.renrorex.dingding.model.event.DDTeamRefreshEvent
import com.renrorex.dingding.ui.activity.addteam.DDAddTeamActivity
import com.renrorex.dingding.ui.activity.modifyteam.DDModifyTeamActivity
import com.renrorex.dingding.ui.view.DDRefreshLayout
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.DDBaseActivity
import com.telvovan.libcore.model.DDTeamMemberBean
import com.telvovan.wdrefreshlayout.RefreshListenerAdapter
import com.telvovan.wdrefreshlayout.WDRefreshLayout
import com.telvovan.wdrefreshlayout.footer.LoadingView
import com.telvovan.wdrefreshlayout.header.SinaRefreshView

import kotlinx.android.synthetic.main.dd_activity_team.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDTeamActivity : DDBaseActivity(), DDTeamContract.DDTeamView  {

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_team
    }

    private var presenter = DDTeamPresenterImpl(this)
    private var adapter : DDTeamListAdapter? = null
    /**
     * Starts at 1 and is reset to 1 on every refresh; onLoadMore increments it.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * The adapter is built on this list, but results are handed to setNewData rather than added
     * here.
     */
    private var list : MutableList<DDTeamMemberBean> = mutableListOf()
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("我的团队")
        setRightText("添加成员")
        setRightTextClick(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivitySafely(Intent(this@DDTeamActivity,DDAddTeamActivity::class.java))
            }
        })
        adapter = DDTeamListAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        listview_ptr_frame.setHeaderView(SinaRefreshView(context))
        listview_ptr_frame.setBottomView(LoadingView(context))
        listview_ptr_frame.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: WDRefreshLayout) {
                // Calls the private initData(Boolean) overload, not the lifecycle
                // initData(Bundle?).
                initData(true)
            }

            override fun onLoadMore(refreshLayout: WDRefreshLayout) {
                page++;
                initData(false)
            }
        })
        // Load-more is switched off, so the pull gesture and the other refresh triggers are what
        // reach the presenter.
        listview_ptr_frame.setEnableLoadmore(false)
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The item goes into the bundle under the key "bean" through putSerializable,
                // which requires DDTeamMemberBean to be Serializable.
                val itemBean = adapter!!.getItem(position) as DDTeamMemberBean
                var bundle = Bundle()
                bundle.putSerializable("bean",itemBean)
                startActivity(Intent(context,DDModifyTeamActivity::class.java).putExtras(bundle))
            }
        })
        // The first load runs only after the adapter and listeners exist, so the callbacks find
        // them ready.
        initData(true);
    }



    private fun initData(isRefresh:Boolean){
        if (isRefresh) {
            page = 1
        }
        presenter.queryTeamMember(this)
    }

    override fun queryTeamMemberOk(data: List<DDTeamMemberBean>) {
        // A non-empty list replaces the adapter contents; an empty one shows the 'no team members
        // yet' view instead.
        if (data.size > 0) {
            showContentView()
            adapter!!.setNewData(data);
        } else {
            showEmptyErrorView("暂无团队成员")
        }

        // Both indicators are stopped whichever branch ran, so a pull spinner stops after any
        // successful response.
        listview_ptr_frame.finishRefreshing();
        listview_ptr_frame.finishLoadmore();
    }

    override fun queryTeamMemberFail(code: Int,message: String) {
        // With the shown presenter, message is always the fixed 'no team members yet' text, and
        // code is -1 when the server returned null data.
        showToast(message);
        when (code) {
            // Only network and timeout errors offer a retry, and a tap on the error view refreshes
            // from page 1; any other code shows the empty view.
            ApiException.ERROR.NETWORD_ERROR, ApiException.ERROR.TIMEOUT_ERROR -> {
                showNetErrorView()
                setErrorClick(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        initData(true);
                    }
                })
            }
            else -> {
                showEmptyErrorView("暂无团队成员")
            }
        }

        listview_ptr_frame.finishRefreshing()
        listview_ptr_frame.finishLoadmore()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTeamRefresh(event: DDTeamRefreshEvent) {
        initData(true);
    }

}
