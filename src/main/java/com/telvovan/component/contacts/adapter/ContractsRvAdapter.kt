/*
 * Feeds a list of contract entries into a RecyclerView, showing each entry's name and reporting
 * taps on it to one registered listener. setDataList replaces the backing list and redraws every
 * row. Holder.bind fills the name view, stores the row position as that view's tag and routes its
 * click to the adapter itself. onClick reads the tag back and forwards the view and position to
 * the listener from setOnItemClickListener, so taps made before one is set are ignored.
 */
package com.telvovan.component.contacts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telvovan.component.contacts.R
import com.telvovan.component.contacts.model.ContractsBean

class ContractsRvAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        View.OnClickListener {

    private var listener: OnItemClickListener? = null

    val dataList = ArrayList<ContractsBean>()

    /**
     * Passing null or an empty list leaves the adapter empty, because the old items are cleared
     * before anything is added.
     */
    fun setDataList(list: List<ContractsBean>?) {
        dataList.clear()

        if (list != null && list.size > 0) {
            dataList.addAll(list)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder){
            holder.bind(dataList[position],position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.contracts_item_contracts, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        // The clicked view carries its item position as tag
        listener?.onItemClick(v!!,v?.tag as Int)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(contractsBean: ContractsBean, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_name).text = contractsBean.name
            // The position is fixed at bind time, and onClick reads it back from this tag rather
            // than from the holder.
            itemView.findViewById<TextView>(R.id.tv_name).tag = position
            itemView.findViewById<TextView>(R.id.tv_name).setOnClickListener(this@ContractsRvAdapter)
        }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
