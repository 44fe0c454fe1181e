package com.telvovan.lib.tracker.lifecycle

import android.content.Context

/**
 * A page (activity or fragment) that names itself and adds properties to its screen event. A
 * null name falls back to the class name.
 */
interface ITrackerHelper {
    fun getTrackName(context: Context): String?

    fun getTrackProperties(context: Context): Map<String, *>?
}
