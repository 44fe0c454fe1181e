package com.telvovan.lib.tracker.lifecycle

/**
 * Marks the Application that hosts the tracker and hands itself to Tracker.initialize.
 */
interface ITrackerContext
