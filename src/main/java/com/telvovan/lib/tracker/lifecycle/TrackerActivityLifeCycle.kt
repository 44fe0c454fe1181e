/*
 * Does tracking work for each activity lifecycle event, then forwards the event to the wrapped
 * callback. Weak references in refs count the activities that have started but not yet stopped.
 * Tracker.onOpen fires when Tracker.isFirst() holds and an activity starts with the list empty,
 * onDeactive fires when the list empties on a stop that is not a configuration change, and onClose
 * fires when a finishing activity is destroyed with the list empty. A separate
 * foreground/background signal for listeners uses the paused and foreground flags and a delayed
 * runnable, which is posted on pause and cancelled by the next resume. Each resumed activity that
 * is not blacklisted or ignored becomes Tracker's current screen.
 */
package com.telvovan.lib.tracker.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.util.Log
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.layout.wrap
import com.telvovan.lib.tracker.utils.getTrackName
import com.telvovan.lib.tracker.utils.getTrackProperties
import com.telvovan.lib.tracker.utils.getTrackTitle
import com.telvovan.lib.tracker.utils.isBlackListOfEnter
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class TrackerActivityLifeCycle(callback: Application.ActivityLifecycleCallbacks) :
        Application.ActivityLifecycleCallbacks {
    /**
     * Delay before checking whether the app went to background. It leaves time for the next
     * activity to resume when the user moves between activities of the app.
     */
    var CHECK_DELAY: Long = 500
        private set
    /**
     * A plain ArrayList that is only touched from lifecycle callbacks, and its size is the number
     * of started activities.
     */
    private val refs = java.util.ArrayList<WeakReference<Activity>>()
    private var paused = true
    private var foreground = false

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the object must be
     * created on a looper thread such as the main thread.
     */
    private val handler = Handler()
    /**
     * Copy-on-write lets a listener add or remove listeners while the notify loops iterate.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    /**
     * Holds the pending background check, which is replaced on every pause.
     */
    private var check: Runnable? = null
    private var sourse: Application.ActivityLifecycleCallbacks? = callback
    val fragmentLifeCycle = TrackerFragmentLifeCycle()

    /**
     * Callback for foreground/background state application transitions.
     */
    interface Listener {
        fun onBecameBackground()
        fun onBecameForeground(activity: Activity)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            if (!isBlackListOfEnter(activity.javaClass.canonicalName)) {
                wrap(activity)
            }
        }
        if (activity is FragmentActivity) {
            // Passing true also registers the callbacks for nested child fragments.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifeCycle, true)
        }
        sourse?.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity?) {
        if (Tracker.isFirst() && refs.isEmpty()) {
            activity?.let { Tracker.screenName = getTrackName(activity) }
            Tracker.onOpen()
        }
        activity?.let { refs.add(WeakReference(activity)) }
        sourse?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let {
            paused = false
            // This is true only on the first resume or after a delayed check has cleared
            // foreground, so switching from activity A to B within CHECK_DELAY raises no event.
            var wasBackground = !foreground
            foreground = true
            // Cancelling the pending check stops a quick activity switch from being reported as
            // going to background.
            if (check != null) {
                handler.removeCallbacks(check)
            }
            // Foreground is reported only when exactly one activity is started.
            if (wasBackground && refs.size == 1) {
                Log.e("=======>", "went foreground")
                Tracker.onActive()
                for (l in listeners) {
                    try {
                        l.onBecameForeground(activity)
                    } catch (ignored: Exception) {
                    }

                }
            }
            if (activity is ITrackerIgnore) {
                if (!activity.isIgnored())
                    track(activity)
            } else {
                track(activity)
            }
        }
        sourse?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity?) {
        paused = true
        if (check != null) {
            handler.removeCallbacks(check)
        }
        // The runnable reads the flags when it runs, CHECK_DELAY ms later, so any resume in
        // between leaves paused false and suppresses the background callbacks.
        check = object : Runnable {
            override fun run() {
                if (foreground && paused) {
                    foreground = false
                    for (l in listeners) {
                        try {
                            l.onBecameBackground()
                        } catch (ignored: Exception) {
                        }

                    }
                }
            }
        }
        handler.postDelayed(check, CHECK_DELAY)
        sourse?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity?) {
        activity?.let {
            for (itr in refs) {
                if (itr.get() == activity) {
                    // The break ends the loop right after removal, so the ArrayList iterator never
                    // advances past a modification and cannot throw
                    // ConcurrentModificationException.
                    refs.remove(itr)
                    break
                }
            }
        }
        // A stop during rotation is skipped because isChangingConfigurations is true, and a null
        // activity still passes this check.
        if (refs.isEmpty() && activity?.isChangingConfigurations != true) {
            Log.e("=======>", "went background")
            Tracker.screenName = activity?.let { getTrackName(it) } ?: ""
            Tracker.onDeactive()
        }
        sourse?.onActivityStopped(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // This fires for every finishing activity destroyed while no activity is started.
        if (refs.isEmpty() && activity?.isFinishing == true) {
            Tracker.screenName = activity?.let { getTrackName(it) } ?: ""
            Tracker.onClose()
        }
        if (activity is FragmentActivity) {
            // Undoes the registration made in onActivityCreated.
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifeCycle)
        }
        sourse?.onActivityDestroyed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        sourse?.onActivitySaveInstanceState(activity, outState)
    }

    /**
     * Moves the current screen into the referer fields, then installs this activity's name, class
     * and title and sends its properties. The referer must be copied before screenName is
     * overwritten, or the previous screen would be lost.
     */
    private fun track(activity: Activity) {
        if (isBlackListOfEnter(activity.javaClass.canonicalName)) {
            return
        }
        Tracker.referer = Tracker.screenName
        Tracker.refererClass = Tracker.screenClass
        Tracker.screenName = getTrackName(activity)
        Tracker.screenClass = activity.javaClass.canonicalName
        Tracker.screenTitle = getTrackTitle(activity)
        // Parent fields are reset to empty for an activity screen.
        Tracker.parent = ""
        Tracker.parentClass = ""
        Tracker.trackScreen(getTrackProperties(activity))
    }
}
