/*
 * Works out what a page reports to the tracker: its name, title and extra properties. Pages that
 * implement ITrackerHelper supply these themselves, and any other page falls back to its class
 * name. It also decides which class names are never tracked.
 */
package com.telvovan.lib.tracker.utils

import android.app.Activity
import android.support.v4.app.Fragment
import com.telvovan.lib.tracker.lifecycle.ITrackerHelper

/** Classes that are never pages: system screens and classes without a canonical name. */
private val BLACK_LIST = arrayOf("android.", "com.android.")

/**
 * A prefix match: "android.support.v4.app.Fragment" is excluded, while a class under com.telvovan
 * is kept.
 */
fun isBlackListOfEnter(className: String?): Boolean =
        className == null || BLACK_LIST.any { className.startsWith(it) }

fun getTrackName(activity: Activity): String =
        (activity as? ITrackerHelper)?.getTrackName(activity) ?: activity.javaClass.canonicalName ?: activity.javaClass.name

/**
 * The helper is asked only while the fragment has a context. A detached fragment, or a helper that
 * returns null, gives the canonical class name, or the binary name for anonymous and local
 * classes, which have none.
 */
fun getTrackName(fragment: Fragment): String {
    val context = fragment.context
    val name = if (context != null) (fragment as? ITrackerHelper)?.getTrackName(context) else null
    return name ?: fragment.javaClass.canonicalName ?: fragment.javaClass.name
}

/**
 * A null title becomes an empty string.
 */
fun getTrackTitle(activity: Activity): String = activity.title?.toString() ?: ""

fun getTrackProperties(activity: Activity): Map<String, *>? =
        (activity as? ITrackerHelper)?.getTrackProperties(activity)

fun getTrackProperties(fragment: Fragment): Map<String, *>? {
    val context = fragment.context ?: return null
    return (fragment as? ITrackerHelper)?.getTrackProperties(context)
}
