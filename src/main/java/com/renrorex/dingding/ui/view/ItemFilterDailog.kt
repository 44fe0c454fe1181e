/*
 * A dropdown dialog that lists BaseOption rows by name, marks the row matching selectedOption, and
 * reports either a tapped row or a tap on the shade outside the list. Rows are built once, in the
 * init block, into the container of the layout named by getLayoutRes. A row's click clears the
 * marks on every row in itemViews, marks itself, stores its option in selectedOption and passes it
 * to the listener.
 */
package com.renrorex.dingding.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renrorex.dingding.R
import com.telvovan.libcore.net.base.BaseOption

class ItemFilterDailog(context: Context,
                       baseView: View,
                       private val dataList: List<BaseOption>,
                       var selectedOption: BaseOption) : BaseFilterDialog(context, baseView) {

    override fun getLayoutRes(): Int {
        return R.layout.dd_dialog_item_filter
    }

    /**
     * This property is declared before the init block so it is already initialized when init fills
     * it, because Kotlin runs property initializers and init blocks in source order.
     */
    var itemViews = ArrayList<View>()
        private set

    override fun initView() {

    }

    init {
        // A tap on the shade dismisses the dialog and reports null. FilterView's listener treats
        // this as no choice and only closes its tab.
        findViewById<View>(R.id.shadowView).setOnClickListener {
            dismiss()
            onFilterListener.onFilter(null)
        }
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        itemViews.clear()
        var i = 0
        while (i < dataList.size) {
            val option = dataList[i]
            val view = LayoutInflater.from(context).inflate(R.layout.dd_view_item_filter, findViewById<LinearLayout>(R.id.ll_container), false)
            view.findViewById<TextView>(R.id.tv_content).text = option.name
            findViewById<LinearLayout>(R.id.ll_container).addView(view)
            itemViews.add(view)
            // Matching uses the whole name, so only the row whose name equals the selected name is
            // marked.
            if (option.name == selectedOption.name) {
                setItemSelected(view, true)
            }
            view.setOnClickListener {
                for (itemView in itemViews) {
                    setItemSelected(itemView, false)
                }
                setItemSelected(view, true)
                selectedOption = option
                // The listener is called after selectedOption is updated, so a listener reading
                // that property sees the new pick.
                onFilterListener?.onFilter(selectedOption)
            }
            i++
        }
    }

    fun setItemSelected(container: View, isSelected: Boolean) {
        val tv_content = container.findViewById<TextView>(R.id.tv_content)
        val iv_right = container.findViewById<ImageView>(R.id.iv_right)
        val v_line = container.findViewById<View>(R.id.v_line)

        if (isSelected) {
            tv_content.isSelected = true
            iv_right.visibility = View.VISIBLE
            v_line.isSelected = true
        } else {
            tv_content.isSelected = false
            // INVISIBLE rather than GONE keeps the check icon's space, so the row text does not
            // shift between states.
            iv_right.visibility = View.INVISIBLE
            v_line.isSelected = false
        }
    }
}
