/*
 * Lets the user search by licence plate and keeps up to 10 recent queries, persisted through
 * SpfUtils under SEARCH_HISTORY and shown as wrapping tags. Pressing the keyboard's search action
 * validates the text, records it in the history and calls searchPlate. Tapping a tag searches that
 * entry directly, and the delete icon clears the history after a confirmation dialog. searchPlate
 * shows a loading dialog and requests a match for the plate. A non-null result opens
 * DDSearchResultActivity with the result under the "bean" extra. The history list is shared with
 * the adapter, so each change is persisted and followed by notifyDataSetChanged.
 */
package com.renrorex.dingding.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDSearchHistoryListAdapter
import com.renrorex.dingding.model.DDSpfKey
import com.google.android.flexbox.FlexboxLayoutManager
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.MatchByPlateNumParam
import com.telvovan.libcore.model.MatchCarBean
import com.telvovan.libcore.net.ClientManager
import com.telvovan.libcore.net.IServerApi
import com.telvovan.libcore.net.base.BaseObjectObserver
import com.telvovan.libcore.util.RxUtils
import com.telvovan.libcore.util.SpfUtils
import com.privezo.library.ios.IosDialogBuilder

import kotlinx.android.synthetic.main.dd_activity_search.*

class DDSearchActivity : AppBaseActivity<BasePresenter<IBaseView>>() {
    private var historyAdapter: DDSearchHistoryListAdapter? = null
    // This is the same instance the adapter displays, so it is mutated in place and never
    // reassigned.
    private val searchHistory = ArrayList<String>()
    private val historyBackup = ArrayList<String>()

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleBarVisiable(false)
        searchHistory.clear()
        // The stored value is cast to ArrayList<String>, so it must have been written as that
        // type, which the put calls below do.
        if (SpfUtils.getInstance().get(DDSpfKey.SEARCH_HISTORY) != null) {
            searchHistory.addAll(SpfUtils.getInstance().get(DDSpfKey.SEARCH_HISTORY) as ArrayList<String>)
        }

        historyAdapter = DDSearchHistoryListAdapter(searchHistory)
        // flex layout for the history tags
        val layoutManager = FlexboxLayoutManager(this)
        // These integers are the Flexbox constants for wrap, row direction, stretch alignment and
        // start justification.
        layoutManager.setFlexWrap(1)
        layoutManager.setFlexDirection(0)
        layoutManager.setAlignItems(4)
        layoutManager.setJustifyContent(0)

        rv.layoutManager = layoutManager
        rv.adapter = historyAdapter

        et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Upper-casing makes history de-duplication and the search itself
                // case-insensitive.
                val plate = et.text.toString().toUpperCase()
                // Empty input consumes the action, while an invalid plate returns false and leaves
                // the action unconsumed.
                if (TextUtils.isEmpty(plate)) {
                    showToast("输入内容不能为空")
                    return@setOnEditorActionListener true
                } else if (!RegexUtil.isLicensePlateNumber(plate)) {
                    showToast("请输入有效的车牌号")
                    return@setOnEditorActionListener false
                }

                // keep at most 10 recent plates, newest first
                if (!searchHistory.contains(plate)) {
                    // A plate already in the history is not moved to the front. A new plate goes
                    // first, and when that makes 11 entries, the oldest, last entry is dropped.
                    searchHistory.add(0, plate)
                    if (searchHistory.size > 10) {
                        searchHistory.removeAt(searchHistory.size - 1)
                    }
                    // The list is saved on every change, so the history survives the screen being
                    // closed.
                    SpfUtils.getInstance().put(DDSpfKey.SEARCH_HISTORY, searchHistory)
                    historyAdapter!!.notifyDataSetChanged()
                }

                // The search runs whether or not the plate was new to the history.
                searchPlate(plate)
                return@setOnEditorActionListener true
            }
            // Editor actions other than search are not consumed.
            return@setOnEditorActionListener false
        }

        tv_cancel.setOnClickListener {
            finish()
        }

        iv_delete.setOnClickListener {
            IosDialogBuilder()
                    .setTitle("提醒")
                    .setMessage("确认清空搜索历史")
                    .setCommit("确认")
                    .setCommitColor(ContextCompat.getColor(mContext, R.color.common_fda700))
                    .setCancel("取消")
                    .setCancelColor(ContextCompat.getColor(mContext, R.color.common_999999))
                    .setCommitListener(DialogInterface.OnClickListener { dialog, which ->
                        searchHistory.clear()
                        // Clearing also saves the now-empty list, so the next initViews loads no
                        // history.
                        SpfUtils.getInstance().put(DDSpfKey.SEARCH_HISTORY, searchHistory)
                        historyAdapter!!.notifyDataSetChanged()
                    }).show(this)
        }

        historyAdapter!!.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // A tapped history entry is searched as is, without revalidation or reordering.
                searchPlate(adapter.getItem(position).toString())
            }
        })
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_search
    }

    override fun createPresenter(): BasePresenter<IBaseView> {
        return newPresenter()
    }

    protected fun newPresenter(): BasePresenter<IBaseView> {
        return BasePresenter()
    }

    // The loading dialog is shown before the request and hidden in both onFail and showResult.
    private fun searchPlate(plate: String) {
        showLoadingDialog("搜索中")
        presenter.addSubscription(
                ClientManager.getClient().create(IServerApi::class.java)
                        .matchByPlateNum(MatchByPlateNumParam(plate))
                        .compose(RxUtils.rxSchedulerHelper(presenter.view))
                        .subscribe(object : BaseObjectObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                showResult(data as MatchCarBean?)
                            }

                            override fun onFail(errorCode: Int, msg: String) {
                                hideLoadingDialog()
                                showToast(msg)
                            }

                            fun showResult(data: MatchCarBean?) {
                                hideLoadingDialog()
                                // A null result only hides the dialog, with no navigation and no
                                // message.
                                if (data != null) {
                                    val bundle = Bundle()
                                    bundle.putSerializable("bean", data)
                                    startActivity(Intent(this@DDSearchActivity, DDSearchResultActivity::class.java).putExtras(bundle))
                                }
                            }
                        })

        )
    }
}
