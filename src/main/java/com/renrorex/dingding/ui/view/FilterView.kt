/*
 * A tab bar of three filter tabs, each opening a dropdown list of options below the bar and
 * reporting picks over EventBus. Tapping a tab, or an OptionSelectEvent naming its position,
 * toggles its dropdown. Opening one always closes all three first, so at most one is open, and a
 * tab's isSelected flag marks it as open. Each dropdown is built on its first opening and then
 * cached. The third tab's pick sets currentGps, which decides the option lists of the first two;
 * their cached dialogs are dropped so they rebuild with the new lists.
 */
package com.renrorex.dingding.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.renrorex.dingding.R
import com.renrorex.dingding.model.event.FilterEvent
import com.renrorex.dingding.model.event.OptionSelectEvent
import com.telvovan.libcore.net.base.BaseOption

import kotlinx.android.synthetic.main.dd_view_filter_tab.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilterView : FrameLayout {

    var filterListener: FilterListener? = null

    var allClickListener: OnClickListener? = null

    var intelligentClickListener: OnClickListener? = null

    var filterClickListener: OnClickListener? = null

    /**
     * Each dialog is created on its first show and reused afterwards, so lists built later in the
     * show methods are ignored until the field is set back to null.
     */
    var allDialog: ItemFilterDailog? = null

    var intelligentDialog: ItemFilterDailog? = null

    var filterDialog: ItemFilterDailog? = null

    /**
     * 是否有GPS
     */
    var currentGps = "1"

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Inflating with attachToRoot true puts the layout's children inside this view, so the
        // synthetic accessors such as ll_all resolve against them.
        LayoutInflater.from(context).inflate(R.layout.dd_view_filter_tab, this, true)
        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener { v ->
            toggleAllFilter()
        }
        findViewById<LinearLayout>(R.id.intelligentLL).setOnClickListener { v ->
            toggleIntelligentFilter()
        }
        findViewById<LinearLayout>(R.id.filterLL).setOnClickListener { v ->
            toggleFilter()
        }
    }

    // 切换"全部分类"筛选器
    fun toggleAllFilter() {
        // The tab's selected flag is the open marker. A second tap on an open tab only closes it,
        // while a tap on a closed tab closes every dropdown before opening this one.
        if (ll_all.isSelected) {
            hideAllDialogs()
        } else {
            hideAllDialogs()
            showAllDialog()
        }
    }

    // 切换"智能排序"筛选器
    fun toggleIntelligentFilter() {
        if (intelligentLL.isSelected) {
            hideAllDialogs()
        } else {
            hideAllDialogs()
            showIntelligentDialog()
        }
    }

    // 切换"筛选"筛选器
    fun toggleFilter() {
        if (filterLL.isSelected) {
            hideAllDialogs()
        } else {
            hideAllDialogs()
            showFilterDialog()
        }
    }

    fun showAllDialog() {
        ll_all.isSelected = true
        allTV.isSelected = true
        allIV.isSelected = true
        val list: ArrayList<BaseOption> = ArrayList()
        // With currentGps "1" the list has types -1, 2, 11 and 5; any other value gives types -1,
        // 0, 1 and 2. The first entry is passed as the preselected option.
        if ("1" == currentGps) {
            list.add(0, BaseOption("-1", "全部"))
            list.add(1, BaseOption("2", "待派单"))
            list.add(2, BaseOption("11", "待收车"))
            list.add(3, BaseOption("5", "已结算"))
        } else {
            list.add(0, BaseOption("-1", "全部"))
            list.add(1, BaseOption("0", "待验证"))
            list.add(2, BaseOption("1", "待转单"))
            list.add(3, BaseOption("2", "已转单"))
        }
        // The list above only takes effect when the dialog is built here; an existing dialog keeps
        // the rows it was built with.
        if (allDialog == null) {
            allDialog = ItemFilterDailog(context, this, list, list[0])
            allDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any?> {
                override fun onFilter(o: Any?) {
                    // Closing comes first, so the tab is deselected even when o is null (a tap on
                    // the shade), and nothing is posted in that case.
                    hideAllDialog()
                    o?.run {
                        // Picking the 全部 row gives the tab its default caption and posts an option
                        // of type -1 carrying that caption instead of the row itself.
                        if ("全部" == (o as BaseOption).name) {
                            allTV.text = "全部分类"
                            EventBus.getDefault().post(FilterEvent("FILTER_1", BaseOption("-1", "全部分类")))
                        } else {
                            allTV.text = (o as BaseOption).name
                            EventBus.getDefault().post(FilterEvent("FILTER_1", o as BaseOption))
                        }
                    }
                }
            })
        }
        // The dialog is shown only when the hosting context is a live Activity, but the tab stays
        // marked selected either way.
        if (isContextAlive()) {
            allDialog!!.show()
        }
    }

    fun showIntelligentDialog() {
        intelligentLL.isSelected = true
        intelligentTV.isSelected = true
        intelligentIV.isSelected = true
        val list: ArrayList<BaseOption> = ArrayList()
        // Sort options depend on currentGps: types 1 to 4 with "1", and only types 3 and 4
        // otherwise.
        if ("1" == currentGps) {
            list.add(0, BaseOption("1", "价格降序"))
            list.add(1, BaseOption("2", "价格升序"))
            list.add(2, BaseOption("3", "时间降序"))
            list.add(3, BaseOption("4", "时间升序"))
        } else {
            list.add(0, BaseOption("3", "时间降序"))
            list.add(1, BaseOption("4", "时间升序"))
        }
        if (intelligentDialog == null) {
            intelligentDialog = ItemFilterDailog(context, this, list, list[0])
            intelligentDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any?> {
                override fun onFilter(o: Any?) {
                    hideIntelligentDialog()
                    if (null != o) {
                        if ("全部" == (o as BaseOption).name) {
                            intelligentTV.text = "智能排序"
                            EventBus.getDefault().post(FilterEvent("FILTER_2", BaseOption("-1", "智能排序")))
                        } else {
                            intelligentTV.text = (o as BaseOption).name
                            EventBus.getDefault().post(FilterEvent("FILTER_2", o as BaseOption))
                        }
                    }
                }
            })
        }
        if (isContextAlive()) {
            intelligentDialog!!.show()
        }
    }

    fun showFilterDialog() {
        filterLL.isSelected = true
        filterTV.isSelected = true
        filterIV.isSelected = true
        val list: ArrayList<BaseOption> = ArrayList()
        list.add(0, BaseOption("1", "有GPS"))
        list.add(1, BaseOption("0", "无GPS"))
        if (filterDialog == null) {
            filterDialog = ItemFilterDailog(context, this, list, list[0])
            filterDialog!!.setOnFilterListener(object : BaseFilterDialog.OnFilterListener<Any?> {
                override fun onFilter(o: Any?) {
                    hideFilterDialog()
                    if (null != o) {
                        // Example: with the label 有GPS and a pick of 无GPS, the names differ, so
                        // the other two tabs get their default captions and their cached dialogs
                        // are dropped. currentGps then becomes "0", and the next opening of the
                        // first tab builds the 待验证 list. Picking the same name again changes
                        // neither tab.
                        if ((o as BaseOption).name != filterTV.text) {
                            allTV.text = "全部分类"
                            intelligentTV.text = "智能排序"
                            allDialog = null
                            intelligentDialog = null
                        }
                        filterTV.text = (o as BaseOption).name
                        // type must be non-null here or the !! throws; its value becomes the flag
                        // tested by the other two show methods.
                        currentGps = (o as BaseOption).type!!
                        EventBus.getDefault().post(FilterEvent("FILTER_3", o as BaseOption))
                    }
                }
            })
        }
        if (isContextAlive()) {
            filterDialog!!.show()
        }
    }

    // 隐藏"全部分类"筛选器
    fun hideAllDialog() {
        // The flags are cleared even when the dialog was never built, so hiding works on a tab
        // that has not been opened yet.
        ll_all.isSelected = false
        allTV.isSelected = false
        allIV.isSelected = false
        allDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    // 隐藏"智能排序"筛选器
    fun hideIntelligentDialog() {
        intelligentLL.isSelected = false
        intelligentTV.isSelected = false
        intelligentIV.isSelected = false
        intelligentDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    // 隐藏"筛选"筛选器
    fun hideFilterDialog() {
        filterLL.isSelected = false
        filterTV.isSelected = false
        filterIV.isSelected = false
        filterDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }


    // 隐藏所有筛选器
    fun hideAllDialogs() {
        // The three dialogs are closed in a fixed order; a dialog that is not showing only has its
        // tab flags cleared.
        hideAllDialog()
        hideIntelligentDialog()
        hideFilterDialog()
    }

    // 只有在未结束的 Activity 中才能显示弹窗
    private fun isContextAlive(): Boolean {
        // Any context that is not an Activity returns false, so in that case no dropdown is ever
        // shown.
        val context = context ?: return false
        if (context is Activity) {
            return !context.isFinishing
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus rejects a second registration of the same subscriber, so the check covers a
        // view that is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops events from reaching a view that has left the window.
        EventBus.getDefault().unregister(this)
    }

    interface FilterListener {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOptionSelect(event: OptionSelectEvent) {
        // Positions 0, 1 and 2 map to the three tabs; any other position is ignored.
        when (event.position) {
            0 -> {
                toggleAllFilter()
            }
            1 -> {
                toggleIntelligentFilter()
            }
            2 -> {
                toggleFilter()
            }
        }
    }
}
