/*
 * Custom RecyclerView layout manager: onLayoutChildren scraps the attached views, then measures
 * and places every item in one pass, wrapping rows and recording the total content height.
 * scrollVerticallyBy clamps the shared scrollOffset against that height and shifts the attached
 * children, so each item stays laid out rather than being recycled off screen.
 */
package com.telvovan.view

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * Lays items left to right in rows, starting a new row when an item no longer fits (labels,
 * tags). Scrolls vertically when the rows are taller than the view.
 */
class FlowLayoutManager(context: Context) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            // The break happens only when the row already holds an item, so an item wider than the
            // row gets a row to itself instead of wrapping forever.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            // Subtracting scrollOffset lets a relayout keep the current scroll position.
            layoutDecoratedWithMargins(view, x, y - scrollOffset, x + w, y + h - scrollOffset)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        contentHeight = y + rowHeight + paddingBottom
        // Clamps the offset after items are removed or the view grows; for example, content 800
        // and height 500 allow 0..300.
        scrollOffset = scrollOffset.coerceIn(0, maxOf(0, contentHeight - height))
    }

    override fun canScrollVertically(): Boolean = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Only the part of dy that stays inside 0..contentHeight-height is consumed; returning
        // less tells RecyclerView that the edge was reached.
        val consumed = (scrollOffset + dy).coerceIn(0, maxOf(0, contentHeight - height)) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }
}
