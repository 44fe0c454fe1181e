/*
 * Builds a title bar in code: a 48dp back button pinned to the left, a centred 17sp title, and a
 * 48dp right button that stays hidden until setNextRes gives it an image. The title and the right
 * button are kept as fields, so setTitle, setNextRes and setOnNextClickListener can change them
 * after construction.
 */
package com.telvovan.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telvovan.component.R

/**
 * Title bar: back button on the left, a centred title and an optional image button on the right.
 */
class NavigationView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {

    private val titleView = TextView(context)
    private val nextView = ImageView(context)

    init {
        // 48dp serves both as the bar's minimum height and as the square touch area of each
        // button.
        val size = dp(48)
        minimumHeight = size
        val back = ImageView(context)
        back.setImageResource(R.drawable.ic_back)
        back.scaleType = ImageView.ScaleType.CENTER
        back.setOnClickListener {
            // Back does nothing when the context is not an Activity.
            (context as? Activity)?.onBackPressed()
        }
        addView(back, LayoutParams(size, size).apply { addRule(ALIGN_PARENT_LEFT); addRule(CENTER_VERTICAL) })

        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })

        nextView.scaleType = ImageView.ScaleType.CENTER
        nextView.visibility = View.GONE
        addView(nextView, LayoutParams(size, size).apply { addRule(ALIGN_PARENT_RIGHT); addRule(CENTER_VERTICAL) })
    }

    /**
     * Converts dp to pixels for the current density and truncates the result; for example, 48dp at
     * density 2.0 gives 96 px.
     */
    private fun dp(v: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    fun setTitle(title: String) {
        titleView.text = title
    }

    /** Shows the right-hand button with this image. */
    fun setNextRes(resId: Int) {
        nextView.setImageResource(resId)
        // Until this call the button is GONE and takes no touches; a listener set earlier still
        // applies once the button is shown.
        nextView.visibility = View.VISIBLE
    }

    fun setOnNextClickListener(listener: View.OnClickListener) {
        nextView.setOnClickListener(listener)
    }
}
