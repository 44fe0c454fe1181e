package com.telvovan.lib.tracker.layout

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout

/**
 * A transparent layer laid over a window. On each touch down it finds the clickable view (or the
 * AdapterView item) under the finger and hands it to the registered function; it never consumes
 * the touch, so the views below get it as before.
 */
class TrackLayout(context: Context) : FrameLayout(context) {

    private var clickFunc: ((view: View, x: Float, y: Float) -> Unit)? = null
    private var itemClickFunc: ((parent: AdapterView<*>, view: View, position: Int, id: Long, x: Float, y: Float) -> Unit)? = null

    fun registerClickFunc(func: (view: View, x: Float, y: Float) -> Unit) {
        clickFunc = func
    }

    fun registerItemClickFunc(func: (parent: AdapterView<*>, view: View, position: Int, id: Long, x: Float, y: Float) -> Unit) {
        itemClickFunc = func
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val root = parent
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && root is ViewGroup) {
            val target = findTarget(root, ev.rawX.toInt(), ev.rawY.toInt())
            val group = target?.parent
            if (group is AdapterView<*>) {
                val position = group.getPositionForView(target)
                itemClickFunc?.invoke(group, target, position, group.getItemIdAtPosition(position), ev.rawX, ev.rawY)
            } else if (target != null) {
                clickFunc?.invoke(target, ev.rawX, ev.rawY)
            }
        }
        return false
    }

    /** The deepest visible clickable view (or adapter item) of group under the screen point. */
    private fun findTarget(group: ViewGroup, x: Int, y: Int): View? {
        val location = IntArray(2)
        for (i in group.childCount - 1 downTo 0) {
            val child = group.getChildAt(i)
            if (child === this || child.visibility != View.VISIBLE) {
                continue
            }
            child.getLocationOnScreen(location)
            if (x < location[0] || y < location[1] || x >= location[0] + child.width || y >= location[1] + child.height) {
                continue
            }
            val inner = if (child is ViewGroup) findTarget(child, x, y) else null
            if (inner != null) {
                return inner
            }
            if (child.isClickable || group is AdapterView<*>) {
                return child
            }
        }
        return null
    }
}
