/*
 * Screen for searching a vehicle by plate number. It loads saved search history from preferences
 * into list, shows the entries as wrapping chips in a RecyclerView, and passes lookups to the
 * presenter. The same list object is shared by the adapter and ClearHistoryClickListener, so every
 * change is made in place, saved under SEARCH_HISTORY, and followed by notifyDataSetChanged.
 * setEventListener dereferences adapter, so initData must have assigned it first.
 */
package com.renrorex.dingding.ui.activity.search

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.renrorex.dingding.R
import com.renrorex.dingding.adapter.DDSearchHistoryListAdapter
import com.renrorex.dingding.model.DDDataManager
import com.renrorex.dingding.model.DDSpfKey
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.telvovan.commonlib.utils.extend.RegexUtil
import com.telvovan.libcore.base.DDBaseActivity

class DDSearchActivity : DDBaseActivity(), DDSearchContract.DDSearchView {

    override fun getContentViewLayoutID(): Int {
        return R.layout.dd_activity_search
    }

    private var presenter: DDSearchPresenterImpl = DDSearchPresenterImpl(this)
    /**
     * Must be changed in place and never reassigned, or the adapter and clear listener would keep
     * the old list.
     */
    internal var list: java.util.ArrayList<String> = ArrayList()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitleVisible(false)

        list.clear()

        // The stored object is cast unchecked to ArrayList<String>. When nothing is saved, the
        // history starts empty.
        if (DDDataManager.Instance(this).spfHelper.getObject(DDSpfKey.SEARCH_HISTORY) != null) {
            list.addAll(DDDataManager.Instance(this).spfHelper.getObject(DDSpfKey.SEARCH_HISTORY) as ArrayList<String>)
        }
        adapter = DDSearchHistoryListAdapter(list)

        // A wrapping row layout places entries left to right and starts a new line when a row
        // fills.
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.alignItems = AlignItems.STRETCH
        manager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun setEventListener() {
        super.setEventListener()
        findViewById<EditText>(R.id.et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Upper-casing makes "abc" and "ABC" the same history entry and the same
                    // lookup.
                    val caseId = findViewById<EditText>(R.id.et).text.toString().toUpperCase()
                    if (TextUtils.isEmpty(caseId)) {
                        showToast("输入内容不能为空")
                        // Empty input consumes the action by returning true. An invalid plate
                        // below returns false instead, leaving the event unconsumed.
                        return true
                    }
                    if (!RegexUtil.isLicensePlateNumber(caseId)) {
                        showToast("请输入有效的车牌号")
                        return false
                    }
                    // newest search goes first; history keeps at most 10 entries
                    if (!list.contains(caseId)) {
                        // A plate already in history is neither moved to the front nor saved
                        // again, but it is still searched below.
                        list.add(0, caseId)
                        // For example, adding an 11th plate at index 0 makes the size 11, so the
                        // oldest entry, now at index 10, is removed.
                        if (list.size > 10) {
                            list.removeAt(list.size - 1)
                        }
                        DDDataManager.Instance(this@DDSearchActivity).spfHelper.saveData(DDSpfKey.SEARCH_HISTORY, list)
                        adapter!!.notifyDataSetChanged()
                    }

                    // The lookup runs whether or not the history changed.
                    presenter.matchByPlateNum(this@DDSearchActivity, caseId)
                    return true
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(ClearHistoryClickListener(this))
        // Tapping a history entry searches it directly, with no validation and no reordering.
        adapter!!.setOnItemClickListener { adapter, view, i -> presenter.matchByPlateNum(this@DDSearchActivity, adapter.getItem(i).toString()) }
    }

    internal var adapter: DDSearchHistoryListAdapter? = null
}
