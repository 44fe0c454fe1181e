/*
 * Lists car styles in a RecyclerView, newest model year first, with a year heading shown only on
 * the first row of each year. refreshDatas replaces the backing list and schedules a redraw.
 * onBindViewHolder reads that list by position and forwards a tap on the model text to the
 * optional listener.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telvovan.component.R
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.CarInfo

import java.util.Collections

class StyleAdapter(context: Context, val onStyleSelectListener: OnStyleSelectListener?) : RecyclerView.Adapter<StyleAdapter.ViewHolder>() {

    var inflater: LayoutInflater = LayoutInflater.from(context)

    var dataList = mutableListOf<CarInfo>()

    /**
     * Clears the current rows. For non-null, non-empty input it then sorts the caller's own list
     * in place by outYear, descending, and copies it in. A null outYear throws at the !! during
     * sorting. Years are compared as strings, so the order is lexicographic.
     */
    fun refreshDatas(datas: List<CarInfo>?) {
        dataList.clear()
        if (datas != null && datas.isNotEmpty()) {
            // 年款从新到旧排序
            Collections.sort(datas) { o1, o2 -> -o1.outYear!!.compareTo(o2.outYear!!) }

            dataList.addAll(datas)
        }
        // The redraw is posted 200 ms later through a Handler bound to the calling thread's
        // looper. Until it runs, dataList already holds the new rows while the screen still shows
        // the old ones.
        Handler().postDelayed({ notifyDataSetChanged() }, 200)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(position: Int) {
            val carInfo = dataList[position]
            itemView.findViewById<TextView>(R.id.groupTV).text = carInfo.outYear + "款"
            itemView.findViewById<TextView>(R.id.modelTV).text = carInfo.modelDetail

            // The listener is replaced on every bind, so a recycled holder always reports the
            // CarInfo it currently shows.
            itemView.findViewById<TextView>(R.id.modelTV).setOnClickListener { onStyleSelectListener?.onStyleSelect(carInfo) }

            // Visibility is reset first because a recycled holder may still be GONE from an
            // earlier binding. With sorted years 2021, 2021, 2020, the heading shows at positions
            // 0 and 2 only.
            itemView.findViewById<TextView>(R.id.groupTV).visibility = View.VISIBLE
            // 与上一项同年款时隐藏分组标题
            if (position != 0 && dataList[position - 1].outYear == carInfo.outYear) {
                itemView.findViewById<TextView>(R.id.groupTV).visibility = View.GONE
            }
        }
    }
}
