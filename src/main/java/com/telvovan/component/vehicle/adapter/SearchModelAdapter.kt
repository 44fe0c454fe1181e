/*
 * Shows model search results as one text row per model. Tapping a row opens a CarStyleDialog for
 * that brand, model and model type, and the chosen style goes to the hosting CarSearchActivity.
 * Rows are replaced through refreshDatas and bound by position from dataList, following the same
 * pattern as the brand results list but with a different dialog.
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
import com.telvovan.component.vehicle.CarSearchActivity
import com.telvovan.component.vehicle.dialog.CarStyleDialog
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.CarInfo
import com.telvovan.http.CarSearchBean
import com.telvovan.util.StatusBarCompat

/**
 * 车型搜索结果
 */
class SearchModelAdapter(val context: Context, val baseView: View, val isNewCar: Boolean) : RecyclerView.Adapter<SearchModelAdapter.ViewHolder>() {

    var dataList = mutableListOf<CarSearchBean.CarModels>()

    var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * A null or empty result clears the list. The list update and redraw are posted 200 ms later
     * on the calling thread's Looper.
     */
    fun refreshDatas(datas: List<CarSearchBean.CarModels>?) {
        // The copy fixes the contents at call time, so edits the caller makes during the delay do
        // not reach the adapter.
        val newDatas = datas?.toList()

        Handler().postDelayed({
            // Clearing, refilling and notifying inside the same posted block keeps dataList and
            // the RecyclerView's item count in step.
            dataList.clear()
            if (newDatas != null && newDatas.isNotEmpty()) {
                dataList.addAll(newDatas)
            }
            this@SearchModelAdapter.notifyDataSetChanged()
        }, 200L)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(position: Int) {
            val data = dataList[position]

            itemView.findViewById<TextView>(R.id.textView).run {
                text = data.modelName
            }
            itemView.findViewById<TextView>(R.id.textView).run {
                setOnClickListener {
                    // The value sums baseView's bottom edge, the status bar height and one. For
                    // example, a bottom of 200 with a 72-pixel status bar gives 273.
                    val lt = baseView.bottom + StatusBarCompat.getStatusBarHeight(this@SearchModelAdapter.context) + 1
                    // The dialog's selection callback casts context to CarSearchActivity, so this
                    // adapter works only when created with that activity.
                    val dialog = CarStyleDialog(this@SearchModelAdapter.context, lt, data.brandName, data.modelName, data.modelType, isNewCar, object : OnStyleSelectListener {
                        override fun onStyleSelect(carInfo: CarInfo) {
                            (this@SearchModelAdapter.context as CarSearchActivity).onStyleSelect(carInfo)
                        }
                    }
                    )
                    dialog.show()
                }
            }
        }
    }

}
