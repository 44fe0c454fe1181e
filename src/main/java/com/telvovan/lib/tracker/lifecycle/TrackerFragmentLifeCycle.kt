package com.telvovan.lib.tracker.lifecycle

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.telvovan.lib.tracker.Tracker
import com.telvovan.lib.tracker.utils.getTrackName
import com.telvovan.lib.tracker.utils.getTrackProperties
import com.telvovan.lib.tracker.utils.getTrackTitle
import com.telvovan.lib.tracker.utils.isBlackListOfEnter

/**
 * Tracks a fragment as a screen when it is resumed while visible, and when it becomes visible
 * (pager hint or show) while resumed. The hosting activity becomes its parent. Fragments without
 * a view (headless helpers) are not pages.
 */
class TrackerFragmentLifeCycle : FragmentManager.FragmentLifecycleCallbacks(), ITrackerFragmentVisible {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (isVisible(f)) {
            track(f)
        }
    }

    override fun onFragmentVisibilityChanged(visible: Boolean, f: Fragment) {
        if (visible && isVisible(f)) {
            track(f)
        }
    }

    private fun isVisible(f: Fragment): Boolean =
            f.userVisibleHint && !f.isHidden && (f.parentFragment?.let { isVisible(it) } ?: true)

    private fun track(f: Fragment) {
        val activity = f.activity ?: return
        if (f.view == null || (f is ITrackerIgnore && f.isIgnored()) || isBlackListOfEnter(f.javaClass.canonicalName)) {
            return
        }
        Tracker.referer = Tracker.screenName
        Tracker.refererClass = Tracker.screenClass
        Tracker.parent = getTrackName(activity)
        Tracker.parentClass = activity.javaClass.canonicalName
        Tracker.screenName = getTrackName(f)
        Tracker.screenClass = f.javaClass.canonicalName
        Tracker.screenTitle = getTrackTitle(activity)
        Tracker.trackScreen(getTrackProperties(f))
    }
}
