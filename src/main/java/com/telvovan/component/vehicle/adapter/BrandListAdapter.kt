/*
 * ListView adapter for the brand picker. Row 0 is re-inflated on every bind, with a nested grid
 * adapter reading the same hotBrands; later rows use the shared letter and name row layout. Check
 * state lives on the BrandCheckBean objects and in the adapter's checkAll flag. Taps from both the
 * list and the grid go through onBrandClick. Every change ends in notifyDataSetChanged, which
 * redraws the brand rows and rebuilds row 0 with its grid. getLetterPosition turns an index letter
 * into a list row for scrolling.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.telvovan.component.R
import com.telvovan.component.vehicle.BrandActivity
import com.telvovan.http.BrandCheckBean
import com.telvovan.util.PinyinUtils
import com.telvovan.view.AutoMeasureGridView

/**
 * 品牌列表: row 0 holds the "不限品牌" row (when isShowAll) and the hot brand grid, every later row is a
 * brand under its first letter. In multiple mode a tap toggles the brand's isCheck (in both lists, matched by
 * name) before the listener hears of it, unless BrandActivity's limit is reached; "不限品牌" is reported as a
 * bean named "-1" whose isCheck is the new check-all state.
 */
class BrandListAdapter(val context: Context, val isShowAll: Boolean, val isMultiple: Boolean) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Empty until refreshDatas, so getCount is 1 and only row 0 shows.
     */
    private var brands: List<BrandCheckBean> = listOf()
    private var hotBrands: List<BrandCheckBean> = listOf()
    /**
     * Used only in multiple mode; in single mode row 0 never shows as checked.
     */
    private var checkAll = false
    private var itemClickListener: ItemClickListener? = null

    /**
     * Brands are shown sorted by their pinyin letter; the beans themselves are kept, so checks set on them
     * by the caller show after notifyDataSetChanged.
     */
    fun refreshDatas(brands: List<BrandCheckBean>, hotBrands: List<BrandCheckBean>) {
        // sortedBy is stable, so brands with the same letter keep the caller's order.
        this.brands = brands.sortedBy { letterOf(it) }
        this.hotBrands = hotBrands
        notifyDataSetChanged()
    }

    fun setCheckAll(checkAll: Boolean) {
        this.checkAll = checkAll
        notifyDataSetChanged()
    }

    /**
     * Row of the first brand under the letter; "#" and "热" lead to the hot brands; -1 when none.
     */
    fun getLetterPosition(letter: String): Int {
        if (letter == "#" || letter == "热") return 0
        val index = brands.indexOfFirst { letterOf(it) == letter }
        // Adds 1 because row 0 is the hot row, for example the first "B" brand at sorted index 4
        // sits in row 5.
        return if (index < 0) -1 else index + 1
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    private fun letterOf(bean: BrandCheckBean) = PinyinUtils.getFirstLetter(bean.py)

    /**
     * One row per brand plus row 0.
     */
    override fun getCount(): Int = brands.size + 1

    override fun getItem(position: Int): Any? = if (position == 0) hotBrands else brands[position - 1]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (position == 0) getHotView(parent) else getBrandView(position, convertView, parent)
    }

    private fun getHotView(parent: ViewGroup): View {
        // Row 0 is inflated anew each time rather than reused, so its grid and check mark always
        // show the current state.
        val view = inflater.inflate(R.layout.wd_bigdata_cp_view_hot_city, parent, false)
        val showAll = if (isShowAll) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_allCity).visibility = showAll
        view.findViewById<View>(R.id.view_all).visibility = showAll
        view.findViewById<TextView>(R.id.nameTV).run {
            text = "不限品牌"
            setTextColor(color(isMultiple && checkAll))
        }
        view.findViewById<ImageView>(R.id.iv_all_check).visibility = if (isMultiple && checkAll) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_allCity).setOnClickListener {
            if (isMultiple) {
                // Turning check-all on clears every single check in both lists; turning it off
                // leaves all brands unchecked.
                checkAll = !checkAll
                if (checkAll) {
                    brands.forEach { it.isCheck = false }
                    hotBrands.forEach { it.isCheck = false }
                }
                notifyDataSetChanged()
            }
            // The last argument is true in single mode, where nothing is toggled; in multiple mode
            // it is the new checkAll.
            itemClickListener?.onItemClick(BrandCheckBean("-1", "", "", !isMultiple || checkAll))
        }
        val grid = view.findViewById<AutoMeasureGridView>(R.id.gridview_hot_city)
        grid.adapter = HotAdapter()
        // Grid taps use the same toggle and limit as list rows.
        grid.setOnItemClickListener { _, _, index, _ -> onBrandClick(hotBrands[index]) }
        return view
    }

    private fun getBrandView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Brand rows reuse convertView; the separate view type for row 0 keeps the hot layout out
        // of this method.
        val view = convertView ?: inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false)
        val bean = brands[position - 1]
        val letter = letterOf(bean)
        view.findViewById<TextView>(R.id.tv_item_city_listview_letter).run {
            // a letter header opens each run of brands with the same letter
            visibility = if (position == 1 || letterOf(brands[position - 2]) != letter) View.VISIBLE else View.GONE
            text = letter
        }
        view.findViewById<TextView>(R.id.tv_item_city_listview_name).run {
            text = bean.name
            setTextColor(color(isMultiple && bean.isCheck))
        }
        view.findViewById<ImageView>(R.id.iv_check).visibility = if (isMultiple && bean.isCheck) View.VISIBLE else View.GONE
        // The listener is set again on each bind, so a recycled row acts on the bean it now shows.
        view.findViewById<View>(R.id.ll_item).setOnClickListener { onBrandClick(bean) }
        return view
    }

    private fun onBrandClick(bean: BrandCheckBean) {
        if (isMultiple) {
            // A new check is refused while BrandActivity.isMaxMultiple is set. Unchecking is
            // always allowed.
            if (!bean.isCheck && BrandActivity.isMaxMultiple) {
                Toast.makeText(context, "品牌数量达到上限", Toast.LENGTH_SHORT).show()
                return
            }
            val check = !bean.isCheck
            (brands + hotBrands).filter { it.name == bean.name }.forEach { it.isCheck = check }
            bean.isCheck = check
            // Any single check or uncheck ends check-all.
            checkAll = false
            notifyDataSetChanged()
        }
        // In multiple mode the listener sees the bean after its flag has flipped; after a refusal
        // at the limit it hears nothing.
        itemClickListener?.onItemClick(bean)
    }

    private fun color(checked: Boolean): Int {
        // Checked entries use the main colour, the rest use black text.
        return ContextCompat.getColor(context, if (checked) R.color.wd_bigdata_main_color else R.color.wd_bigdata_text_black)
    }

    private inner class HotAdapter : BaseAdapter() {
        override fun getCount(): Int = hotBrands.size

        override fun getItem(position: Int): Any = hotBrands[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.wd_bigdata_cp_item_hot_city_gridview, parent, false)
            view.findViewById<TextView>(R.id.tv_hot_city_name).run {
                text = hotBrands[position].name
                setTextColor(color(isMultiple && hotBrands[position].isCheck))
            }
            return view
        }
    }

    interface ItemClickListener {
        fun onItemClick(bean: BrandCheckBean)
    }
}
