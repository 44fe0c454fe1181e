/*
 * Inflates a search bar into this RelativeLayout, with a back button that calls onBackPressed on
 * the hosting Activity and a search label that hands the EditText to a registered listener.
 * Inflation runs first, so the EditText exists before searchView is assigned.
 */
package com.telvovan.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telvovan.component.R

class NavigationSearchView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {

    private var onSearchListener: View.OnClickListener? = null

    lateinit var searchView: EditText

    /**
     * Inflation must come before the lookup, because searchAET only exists once the layout is
     * inflated.
     */
    init {
        init()
        searchView = findViewById(R.id.searchAET)
    }

    private fun init() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.wd_bigdata_view_navigation_search, this)
        contentView.findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            // If the context is not an Activity, the cast throws and the exception is swallowed,
            // so back does nothing.
            try {
                (context as Activity).onBackPressed()
            } catch (e: Exception) {

            }
        }
        contentView.findViewById<TextView>(R.id.searchTV).setOnClickListener {
            // The listener receives the EditText as its View argument, not the clicked label;
            // nothing happens until a listener is set.
            onSearchListener?.onClick(findViewById<EditText>(R.id.searchAET))
        }
    }

    fun setOnSearchListener(listener: View.OnClickListener) { onSearchListener = listener }

    /**
     * Reads the EditText's current text on each access.
     */
    val searchText: String get() {
        return findViewById<EditText>(R.id.searchAET).text.toString()
    }
}
