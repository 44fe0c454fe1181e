/*
 * Backs a RecyclerView of VIN-matched cars with one selected index. refreshDatas replaces the list
 * and clears the choice. Each bound row shows the model name and detail, and shows the check mark
 * only on the selected row. A tap stores that row's position and rebinds every row, so the
 * previous check disappears. getSelectData reads the list at the stored index.
 */
package com.telvovan.component.city.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.http.VinCarBean

/**
 * Single-choice list of the cars a VIN matches; a tap marks the row as the selection.
 */
class CarChooseAdapter(context: Context) : RecyclerView.Adapter<CarChooseAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dataList = mutableListOf<VinCarBean>()
    /**
     * -1 means nothing is chosen; getOrNull turns it into a null result.
     */
    private var selected = -1

    fun refreshDatas(datas: List<VinCarBean>?) {
        dataList.clear()
        if (datas != null) {
            dataList.addAll(datas)
        }
        // Reset because an old index could point to another car in the new list, or past its end.
        selected = -1
        notifyDataSetChanged()
    }

    /**
     * The tapped car, or null while none is chosen.
     */
    fun getSelectData(): VinCarBean? = dataList.getOrNull(selected)

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val car = dataList[position]
        // The shared row layout has a letter header for lists grouped by letter; car rows always
        // hide it.
        holder.itemView.findViewById<TextView>(R.id.tv_item_city_listview_letter).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_item_city_listview_name).text = "${car.modelName} ${car.modelDetail}"
        holder.itemView.findViewById<ImageView>(R.id.iv_check).visibility = if (position == selected) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.ll_item).setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so it follows
            // later moves. It is -1 for a row being removed, which reads as no selection.
            selected = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
