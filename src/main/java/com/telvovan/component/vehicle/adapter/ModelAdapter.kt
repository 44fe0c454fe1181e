/*
 * Lists car models in one RecyclerView, mixing title rows with clickable model rows, and reports a
 * tapped model's name and type through ItemClickListener. getItemViewType decides the row kind
 * from model_type, and onCreateViewHolder picks the layout from that view type. Each holder reads
 * dataList at its bound position. refreshDatas swaps the data at once but redraws only after 200
 * ms.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.http.ModelBean

/**
 * 车款
 */
class ModelAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataList = mutableListOf<ModelBean>()

    var inflater: LayoutInflater

    private var itemClickListener: ItemClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    fun refreshDatas(datas: List<ModelBean>?) {
        dataList.clear()
        if (datas != null && datas.isNotEmpty()) {
            dataList.addAll(datas)
        }

        Handler().postDelayed({
            this@ModelAdapter.notifyDataSetChanged()
        }, 200L)
    }

    /**
     * An empty or null model_type gives view type 0, which onCreateViewHolder turns into a title
     * row; TextUtils.isEmpty covers null. Any other value uses its hash code. Rows sharing a
     * model_type therefore share a view type, while rows with different types get separate view
     * types but the same item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(dataList[position].model_type)) 0 else dataList[position].model_type.hashCode()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            TitleViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_title_item, parent, false))
        } else {
            ItemViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_model_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            holder.bindData(position)
        } else if (holder is ItemViewHolder) {
            holder.bindData(position)
        }
    }

    /**
     * 标题
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int) {
            itemView.findViewById<TextView>(R.id.textView).run {
                text = dataList[position].model_name
            }
        }
    }

    /**
     * 车款item
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int) {
            // The group label is hidden on every bind, so recycled rows never show it.
            itemView.findViewById<TextView>(R.id.groupTV).run {
                visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.modelTV).run {
                text = dataList[position].model_name
            }
            itemView.findViewById<TextView>(R.id.modelTV).run {
                // The listener is optional here: if none is set, a tap does nothing.
                setOnClickListener {
                    itemClickListener?.onItemClick(
                        dataList[position].model_name,
                        dataList[position].model_type
                    )
                }
            }
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    interface ItemClickListener {
        fun onItemClick(modelName: String, modelType: String)
    }

}
