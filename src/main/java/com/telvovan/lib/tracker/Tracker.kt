/*
 * Records page-level analytics events. initialize sets up the visitor id, the log location and the
 * lifecycle hook, and the public screen fields are set from outside. Each event call snapshots
 * those fields into one JSON object. first tracks whether a session is open, so onOpen and onClose
 * pair up. Lines are appended on a single background thread, in call order and off the caller's
 * thread.
 */
package com.telvovan.lib.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import com.telvovan.lib.tracker.lifecycle.TrackerActivityLifeCycle
import com.telvovan.lib.tracker.model.TrackerMode
import com.telvovan.lib.tracker.utils.TrackerSpfUtils
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Page tracking. Once initialized, the activity and fragment lifecycles keep the current screen,
 * its referer and parent here, and every event (open, close, active, deactive, screen) is stored
 * as one JSON line in files/tracker/events.log (kept under 1 MB), and logged in DEBUG mode.
 */
object Tracker {
    private const val TAG = "Tracker"
    private const val KEY_VID = "tracker_vid"
    /**
     * Log size limit in bytes (1,048,576), checked before each append.
     */
    private const val MAX_LOG_LENGTH = 1024 * 1024

    lateinit var channelId: String
    lateinit var projectName: String
    var mode = TrackerMode.RELEASE

    /** Visitor id: made once per install and kept in TrackerSpfUtils. */
    var vid = ""
        private set

    @JvmField
    var screenName = ""
    var screenClass: String? = ""
    var screenTitle = ""
    @JvmField
    var referer = ""
    var refererClass: String? = ""
    var parent = ""
    var parentClass: String? = ""

    /** True while no session is open: the next first activity start opens one. */
    private var first = true
    private var lifeCycle: TrackerActivityLifeCycle? = null
    private var logFile: File? = null
    /**
     * One thread writes every line, so lines land in the order track was called; the thread is
     * marked daemon.
     */
    private val writer = Executors.newSingleThreadExecutor { Thread(it, "Tracker").apply { isDaemon = true } }

    /** Starts tracking the application's pages; a new application starts with no session open. */
    fun initialize(context: Application) {
        first = true
        TrackerSpfUtils.init(context)
        vid = TrackerSpfUtils.getInstance().getString(KEY_VID, "")
        if (vid.isEmpty()) {
            // A random UUID without its dashes, giving 32 hex characters.
            vid = UUID.randomUUID().toString().replace("-", "")
            TrackerSpfUtils.getInstance().saveData(KEY_VID, vid)
        }
        // Until this runs, logFile is null and track only logs to Logcat without storing.
        logFile = File(File(context.filesDir, "tracker"), "events.log")
        lifeCycle = TrackerActivityLifeCycle(EmptyCallbacks).also { context.registerActivityLifecycleCallbacks(it) }
    }

    fun isFirst() = first

    fun onOpen() {
        first = false
        track("open", null)
    }

    /**
     * Closes only an open session, so a second onClose, or one before any onOpen, records nothing.
     */
    fun onClose() {
        if (!first) {
            first = true
            track("close", null)
        }
    }

    fun onActive() = track("active", null)

    fun onDeactive() = track("deactive", null)

    fun trackScreen(properties: Map<String, *>?) = track("screen", properties)

    /**
     * The fragment counts as visible only when the hint is true and it is not hidden. Fragments
     * that are not resumed are ignored.
     */
    fun setUserVisibleHint(fragment: Fragment, isVisibleToUser: Boolean) {
        if (fragment.isResumed) {
            lifeCycle?.fragmentLifeCycle?.onFragmentVisibilityChanged(isVisibleToUser && !fragment.isHidden, fragment)
        }
    }

    /**
     * The mirror case: the fragment is visible only when it is not hidden and its user-visible
     * hint is true.
     */
    fun onHiddenChanged(fragment: Fragment, hidden: Boolean) {
        if (fragment.isResumed) {
            lifeCycle?.fragmentLifeCycle?.onFragmentVisibilityChanged(!hidden && fragment.userVisibleHint, fragment)
        }
    }

    private fun track(event: String, properties: Map<String, *>?) {
        // The JSON is built on the calling thread, so it holds the screen fields as they are at
        // the call, not when the line is written.
        val json = JSONObject()
                .put("event", event)
                .put("time", System.currentTimeMillis())
                .put("vid", vid)
                .put("channelId", if (this::channelId.isInitialized) channelId else "")
                .put("projectName", if (this::projectName.isInitialized) projectName else "")
                .put("screenName", screenName)
                .put("screenClass", screenClass)
                .put("screenTitle", screenTitle)
                .put("referer", referer)
                .put("refererClass", refererClass)
                .put("parent", parent)
                .put("parentClass", parentClass)
        properties?.let { json.put("properties", JSONObject(it)) }
        val line = json.toString()
        if (mode == TrackerMode.DEBUG) {
            Log.d(TAG, line)
        }
        val file = logFile ?: return
        writer.execute {
            try {
                file.parentFile?.mkdirs()
                // The size check runs before the append, so a file just over 1 MB is deleted and
                // the new line starts a fresh file. The file can therefore reach 1 MB plus one
                // line.
                if (file.length() > MAX_LOG_LENGTH) {
                    file.delete()
                }
                file.appendText(line + "\n")
            } catch (e: Exception) {
                Log.e(TAG, "store event failed", e)
            }
        }
    }

    /**
     * Callbacks that do nothing, passed to the TrackerActivityLifeCycle constructor.
     */
    private object EmptyCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
