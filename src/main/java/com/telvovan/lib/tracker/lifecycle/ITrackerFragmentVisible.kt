/*
 * Callback contract for being told when a support fragment becomes visible or hidden.
 */
package com.telvovan.lib.tracker.lifecycle

import android.support.v4.app.Fragment

interface ITrackerFragmentVisible {
    fun onFragmentVisibilityChanged(visible: Boolean, f: Fragment)
}
