/*
 * Shows a dialog with a single-choice list built from dataList, with one inflated row per option
 * in ll_container. Tapping a row clears the marks on every row, marks the tapped one, stores it in
 * selected and reports it to onFilterListener. Tapping the shadow dismisses the dialog and reports
 * null. showSelect holds the selected and unselected looks in one place.
 */
package com.renrorex.dingding.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renrorex.dingding.R
import com.telvovan.libcore.net.base.BaseOption
import kotlinx.android.synthetic.main.dd_dialog_item_filter.*

class ItemFilterDialog(context: Context, baseView: View, val dataList: MutableList<BaseOption>, var selected: BaseOption?) : BaseFilterDialog(context, baseView) {
    var viewList = ArrayList<View>()

    init {
        // Tapping outside the list counts as no choice: the dialog closes first, then the listener
        // gets null.
        shadowView.setOnClickListener {
            dismiss()
            onFilterListener.onFilter(null)
        }

        ll_container.removeAllViews()
        viewList.clear()
        for (option in dataList) {
            val container = LayoutInflater.from(context).inflate(R.layout.dd_view_item_filter, ll_container, false)
            val view = container.findViewById<TextView>(R.id.tv_content)
            view.text = option.name
            ll_container.addView(container)
            viewList.add(container)
            // The initial mark matches by name, not by object, so every option whose name equals
            // the preselected name is marked.
            if (selected != null && option.name.equals(selected!!.name)) {
                showSelect(container, true)
            }
            container.setOnClickListener {
                // Clearing all rows first keeps at most one row marked after a tap, even if
                // several rows were preselected by the same name.
                for (view in viewList) {
                    showSelect(view, false)
                }
                showSelect(container, true)
                selected = option
                onFilterListener?.onFilter(selected)
            }
        }
    }

    override fun initView() {}

    override fun getLayoutRes(): Int = R.layout.dd_dialog_item_filter

    fun showSelect(container: View, isSelect: Boolean) {
        val view = container.findViewById<TextView>(R.id.tv_content)
        val view1 = container.findViewById<ImageView>(R.id.iv_right)
        val view2 = container.findViewById<View>(R.id.v_line)
        if (isSelect) {
            view.isSelected = true
            view1.visibility = View.VISIBLE
            view2.isSelected = true
        } else {
            view.isSelected = false
            // INVISIBLE rather than GONE keeps the icon's space reserved, so a row's layout does
            // not shift when its mark toggles.
            view1.visibility = View.INVISIBLE
            view2.isSelected = false
        }
    }
}
