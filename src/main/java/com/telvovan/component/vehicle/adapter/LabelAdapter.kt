/*
 * Shows a list of strings as tappable labels. When a label is tapped, it reports that text to the
 * listener wrapped in a BrandCheckBean. refreshDatas replaces the rows after a 200 ms delay.
 * onCreateViewHolder and onBindViewHolder then fill each row from dataList by position.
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
import com.telvovan.http.BrandCheckBean

class LabelAdapter(context: Context) : RecyclerView.Adapter<LabelAdapter.ViewHolder>() {

    var dataList = mutableListOf<String>()

    var inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Uses BrandListAdapter's listener type. It must be set before any label is tapped, because
     * the click handler dereferences it with !!.
     */
    private var itemClickListener: BrandListAdapter.ItemClickListener? = null

    fun setItemClickListener(listener: BrandListAdapter.ItemClickListener) { itemClickListener = listener }

    fun refreshDatas(datas: List<String>?) {
        // Copying here means later changes to the caller's list do not alter what the delayed
        // update adds.
        val snapshot = datas?.toList()
        // Handler() binds to the calling thread's Looper, so refreshDatas must be called on a
        // thread that has one, such as the main thread.
        Handler().postDelayed({
            dataList.clear()
            if (snapshot != null && snapshot.isNotEmpty()) {
                dataList.addAll(snapshot)
            }
            this@LabelAdapter.notifyDataSetChanged()
        }, 200L)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_label, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int) {
            val data = dataList[position]
            itemView.findViewById<TextView>(R.id.labelTV).run {
                text = data
            }
            itemView.findViewById<TextView>(R.id.labelTV).run {
                setOnClickListener {

                    itemClickListener!!.onItemClick(
                        BrandCheckBean(
                            data,
                            "",
                            "",
                            false
                        )
                    )
                }
            }
        }
    }

}
