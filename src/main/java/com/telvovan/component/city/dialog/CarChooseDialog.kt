/*
 * Shows a fixed-width, non-cancelable-by-outside-touch dialog listing the given VinCarBean items
 * through CarChooseAdapter. Only the positive button reports a choice to the listener, and only
 * when the adapter has a selection.
 */
package com.telvovan.component.city.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import com.telvovan.component.R
import com.telvovan.component.city.adapter.CarChooseAdapter
import com.telvovan.commonlib.utils.UiUtils
import com.telvovan.http.VinCarBean

import kotlinx.android.synthetic.main.wd_bigdata_cl_dialog_list_choose.*

class CarChooseDialog(context: Context, dataList: List<VinCarBean>, listener: OnCarClickListener) : Dialog(context, R.style.wd_bigdata_cl_Dialog_Alert) {
    var adapter: CarChooseAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.wd_bigdata_cl_dialog_list_choose, null)
        setContentView(view)
        // Width is the display width minus a 24 dp margin on each side; e.g. if dipToPx turns 24
        // into 72, a 1080 px display gives 1080 - 144 = 936 px.
        val displayWidth = window!!.windowManager.defaultDisplay.width
        val layoutParams = view.layoutParams
        layoutParams.width = displayWidth - UiUtils.dipToPx(context, 24) * 2
        view.layoutParams = layoutParams
        setCanceledOnTouchOutside(false)

        adapter = CarChooseAdapter(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The list is loaded once, at construction; the dialog has no later refresh path.
        adapter.refreshDatas(dataList)

        negativeBtn.setOnClickListener {
            cancel()
        }
        positiveBtn.setOnClickListener {
            val selectCar = adapter.getSelectData()
            // With no selection the click does nothing and the dialog stays open; with one, the
            // listener is called before cancel().
            if (selectCar != null) {
                listener?.onCarClick(selectCar)
                cancel()
            }
        }

    }

    interface OnCarClickListener {
        fun onCarClick(vinCarBean: VinCarBean)
    }

}
