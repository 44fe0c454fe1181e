package com.telvovan.lib.tracker.lifecycle

/**
 * A page that is not tracked while isIgnored() returns true.
 */
interface ITrackerIgnore {
    fun isIgnored(): Boolean
}
