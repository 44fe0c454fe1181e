package com.telvovan.lib.tracker.model

/**
 * DEBUG also prints every event to the log; RELEASE only stores them.
 */
enum class TrackerMode {
    DEBUG,
    RELEASE
}
