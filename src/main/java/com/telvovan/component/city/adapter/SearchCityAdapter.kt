/*
 * Shows city search results in a RecyclerView as two kinds of row: title rows for entries whose
 * type is TYPE_NEW_NULL, and clickable result rows for all other entries. Counting, view-type
 * choice and both holders read the shared dataList by position, so any change to it needs a notify
 * afterwards, which refreshDatas does. Tapping a result either hands the city straight to the
 * listener or opens a CityChildDialog. The city picked in that dialog is forwarded to the same
 * listener.
 */
package com.telvovan.component.city.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.OnCityChooseListener
import com.telvovan.component.city.dialog.CityChildDialog
import com.telvovan.http.City
import com.telvovan.util.StatusBarCompat

class SearchCityAdapter(val context: Context, val listener: OnCityChooseListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Indexed by adapter position everywhere, so its order is the display order.
     */
    var dataList: MutableList<City> = mutableListOf()
    var inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A null or empty argument leaves the list empty, which shows no rows.
     */
    fun refreshDatas(datas: List<City>?) {
        dataList.clear()
        if (datas != null && datas.isNotEmpty()) {
            dataList.addAll(datas)
        }
        notifyDataSetChanged()
        // The list is replaced and the adapter notified at once, and notified again 200 ms later. The
        // no-argument Handler posts to the calling thread's Looper, so this must be called on a
        // thread that has one.
        Handler().postDelayed(Runnable {
            notifyDataSetChanged()
        }, 200)
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 must match the title branch in onCreateViewHolder, and any other value gets a
        // result row.
        return if (dataList[position].type == City.TYPE_NEW_NULL) 0 else 1
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return TitleViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_search_title, parent, false))
        } else {
            return ContentViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_search_result, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by holder class, so each holder binds from the row type it was created
        // for.
        if (holder is TitleViewHolder) {
            holder.bindData(position)
        } else if (holder is ContentViewHolder) {
            holder.bindData(position)
        }
    }

    /**
     * Adds 0.5 before truncating so the pixel value rounds to nearest, e.g. 49 dp at density 2.75
     * gives 134.75 + 0.5, which truncates to 135.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    inner class TitleViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view)

        fun bindData(position: Int) {
            val data = dataList[position]
            itemView.findViewById<TextView>(R.id.textView).text = data.name
        }
    }

    inner class ContentViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view)

        fun bindData(position: Int) {
            val data = dataList[position]
            itemView.findViewById<TextView>(R.id.textView).text = data.name
            itemView.findViewById<TextView>(R.id.textView).setOnClickListener {
                // Stays 0 when data.level matches none of the three TYPE_NEW_* constants, and 0 is
                // then compared with CityManager.minLevel like any mapped level.
                var level = 0
                when (data.level) {
                    City.TYPE_NEW_PROVINCE -> level = City.LEVEL_PROVINCE
                    City.TYPE_NEW_CITY -> level = City.LEVEL_CITY
                    City.TYPE_NEW_DISTRICT -> level = City.LEVEL_DISTRICT
                }
                // Below the minimum selectable level, a city with children opens a child picker
                if (level >= CityManager.minLevel) {
                    listener.onCityChoose(data)
                } else {
                    if (data.childCount > 0) {
                        // The offset passed to the dialog is the status bar height plus 49 dp
                        // converted to pixels.
                        val topHeight = StatusBarCompat.getStatusBarHeight(context) + dip2px(context, 49f)
                        val dialog = CityChildDialog(context, topHeight, data, object : OnCityChooseListener {
                            override fun onCityChoose(city: City) {
                                listener.onCityChoose(city)
                            }
                        })
                        dialog.show()
                    } else {
                        // With no children there is nothing to drill into, so the city is reported
                        // even though it is below the minimum level.
                        listener.onCityChoose(data)
                    }
                }
            }
        }
    }
}
