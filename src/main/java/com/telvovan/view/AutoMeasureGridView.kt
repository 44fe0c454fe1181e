package com.telvovan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView that measures all its rows, for use inside a ScrollView or a list item, unless its layout
 * params give it an exact height (as HotCityGridAdapter does once it has measured its rows).
 */
class AutoMeasureGridView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : GridView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val exact = layoutParams != null && layoutParams.height >= 0
        super.onMeasure(widthMeasureSpec, if (exact) heightMeasureSpec else MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
