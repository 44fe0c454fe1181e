/*
 * Draws 28 index entries spaced evenly over the view height and maps touch y to the same slots.
 * choose holds the highlighted index, or -1 when nothing is touched. onTouchEvent updates it and
 * notifies the listener and the overlay only when the slot changes, and onDraw paints that entry
 * orange. Lifting or cancelling clears the highlight and hides the overlay.
 */
package com.telvovan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A–Z index bar ("#" and "热" on top, matching the list headers). Touching or sliding over it
 * reports the letter under the finger and shows it in the overlay until the finger lifts.
 */
class SideLetterBar @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : View(context, attributeSet) {

    private val letters = arrayOf("#", "热") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#909090")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }
    private var choose = -1
    private var overlay: TextView? = null
    private var listener: OnLetterChangedListener? = null

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = Color.parseColor(if (i == choose) "#FDA700" else "#909090")
            // Because ascent is negative, (itemHeight - ascent - descent) / 2 is the baseline that
            // centres the glyph vertically in its slot.
            canvas.drawText(letter, width / 2f, itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // On a 560px bar each of the 28 slots is 20px, so y 45 gives index 2 ("A"); a
                // finger dragged above or below the bar is clamped to the first or last entry.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != choose) {
                    choose = index
                    listener?.onLetterChanged(letters[index])
                    overlay?.text = letters[index]
                    overlay?.visibility = View.VISIBLE
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                overlay?.visibility = View.GONE
                invalidate()
            }
        }
        // Returning true for every event keeps MOVE and UP arriving after DOWN.
        return true
    }

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }
}
