package com.telvovan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView that measures all its rows, for use inside a ScrollView or a list item.
 */
class AutoMeasureGridView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : GridView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
