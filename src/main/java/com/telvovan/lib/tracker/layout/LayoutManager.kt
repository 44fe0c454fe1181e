/*
 * Adds a TrackLayout overlay as the last child of an activity's decor view, a popup's content view
 * or a view's root view, so that it draws above the earlier children. Each overlay gets click and
 * item-click handlers that do nothing. When the target is not a ViewGroup, no overlay is added.
 */
package com.telvovan.lib.tracker.layout

import android.app.Activity
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Covers the decor view with a full-size TrackLayout. The empty click
 * callbacks register handlers that do nothing.
 */
fun wrap(activity: Activity) {
    val decorView = activity.window.decorView
    if (decorView is ViewGroup) {
        val layout = TrackLayout(activity).apply {
            registerClickFunc { _, _, _ -> }
            registerItemClickFunc { _, _, _, _, _, _ -> }
        }
        decorView.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // An elevation of 999 lifts the overlay above siblings with lower elevation, and
        // ViewCompat makes this a no-op on platforms without elevation support.
        ViewCompat.setElevation(layout, 999f)
    }
}

fun wrapWindow(popup: PopupWindow) {
    val contentView = popup.contentView
    if (contentView is ViewGroup) {
        val layout = TrackLayout(contentView.context).apply {
            registerClickFunc { _, _, _ -> }
            registerItemClickFunc { _, _, _, _, _, _ -> }
        }
        // The size comes from the content view's width and height in pixels at call time, so
        // calling this before the first layout pass gives a 0 by 0 overlay.
        contentView.addView(layout, ViewGroup.LayoutParams(contentView.width, contentView.height))
        ViewCompat.setElevation(layout, 999f)
    }
}

fun wrapWindow(view : View) {
    // rootView is the top of the hierarchy the view is attached to, or the view itself when it is
    // detached.
    val contentView = view.rootView
    if (contentView is ViewGroup) {
        val layout = TrackLayout(contentView.context).apply {
            registerClickFunc { _, _, _ -> }
            registerItemClickFunc { _, _, _, _, _, _ -> }
        }
        contentView.addView(layout, ViewGroup.LayoutParams(contentView.width, contentView.height))
        ViewCompat.setElevation(layout, 999f)
    }
}
