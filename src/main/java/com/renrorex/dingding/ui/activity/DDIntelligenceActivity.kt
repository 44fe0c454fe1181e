/*
 * Shows one intelligence record, picked by the "id" extra, as a vehicle summary with a history
 * list below it. initViews builds the adapter over the shared rows list and starts
 * loadIntelligence. loadIntelligence resets paging, sends IndexDetailParam to
 * IServerApi.indexDetail and passes the result to showIntelligence. showIntelligence fills the
 * vehicle fields, appends the returned rows and sets the next button to open the clue upload route
 * with the plate number. An UploadEvent received on the main thread closes the screen.
 */
package com.renrorex.dingding.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDHistoryListAdapter
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.IndexDetailParam
import com.telvovan.libcore.model.MatchCarBean
import com.telvovan.libcore.model.UploadEvent
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils

import kotlinx.android.synthetic.main.dd_activity_intelligence.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDIntelligenceActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    /**
     * Read from the launching intent and sent as the lookup key in every IndexDetailParam request.
     */
    private var intelligenceId: String = ""
    private var adapter: DDHistoryListAdapter? = null
    /**
     * Backing list shared with the adapter: loadIntelligence clears it on refresh, and
     * adapter.addData fills it from each response.
     */
    private val rows = ArrayList<MatchCarBean.IntelVOS.RowBean>()
    /**
     * page and pageSize go straight into IndexDetailParam; page is reset to 1 on refresh, and each
     * request asks for up to 999 rows.
     */
    private var page: Int = 1
    private var pageSize: Int = 999
    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_intelligence
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    override fun initVariables() {
        intelligenceId = intent.getStringExtra("id")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("线索情报")
        // The adapter must exist before loadIntelligence runs, because showIntelligence
        // dereferences it with !!.
        adapter = DDHistoryListAdapter(rows)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Passing true clears rows and restarts from page 1 before the first request.
        loadIntelligence(true)
    }

    private fun loadIntelligence(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            rows.clear()
        }
        // The dialog is dismissed on both outcomes: by showIntelligence on success and directly in
        // onFail.
        showLoadingDialog("请稍后")
        // The subscription is registered with the presenter, and threading is delegated to
        // RxUtils.rxSchedulerHelper.
        presenter.addSubscription(ClientManager.getClient().create(IServerApi::class.java)
                .indexDetail(IndexDetailParam(intelligenceId, pageSize, page))
                .compose(RxUtils.rxSchedulerHelper(presenter.view))
                .subscribe(object : BaseObjectObserver<MatchCarBean>() {
                    override fun onSuccess(bean: MatchCarBean?) {
                        showIntelligence(bean)
                    }

                    override fun onFail(errCode: Int, msg: String) {
                        hideLoadingDialog()
                        showToast(msg)
                    }

                })
        )
    }

    private fun showIntelligence(bean: MatchCarBean?) {
        // Hiding the dialog before the null check means it closes even when the response body is
        // null.
        hideLoadingDialog()
        if (bean == null) return
        // Each field falls back to "--" when TextUtils.isEmpty is true, that is for null or empty;
        // for example, an empty plateNumber shows "--" in both tv_carNo and tv_plateNumber.
        if (!TextUtils.isEmpty(bean.plateNumber)) {
            tv_carNo.text = bean.plateNumber
            tv_plateNumber.text = bean.plateNumber
        } else {
            tv_carNo.text = "--"
            tv_plateNumber.text = "--"

        }
        if (!TextUtils.isEmpty(bean.carModel)) {
            tv_carStyle.text = bean.carModel
        } else {
            tv_carStyle.text = "--"
        }
        if (!TextUtils.isEmpty(bean.carColor)) {
            tv_carColor.text = bean.carColor
        } else {
            tv_carColor.text = "--"
        }

        if (!TextUtils.isEmpty(bean.vin)) {
            tv_carId.text = bean.vin
        } else {
            tv_carId.text = "--"
        }
        // Response rows are appended through the adapter, so they land in the shared rows list.
        adapter!!.addData(bean.intelVOS.rows)
        // The listener is replaced on every successful load and captures that bean, so the plate
        // number sent is the raw value from the latest response, not the "--" shown on screen.
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("plateNumber", bean.plateNumber)
                UIRouter.getInstance().openUri(this@DDIntelligenceActivity, "mode://app/clueUpload", bundle)
            }
        })
    }

    /**
     * Finishes this screen once the upload flow it opened reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuccess(event: UploadEvent) {
        finish()
    }

}
