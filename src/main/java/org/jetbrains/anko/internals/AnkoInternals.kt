/*
 * Holds private internals: a theme wrapper subclass with no added behavior, and fixed numeric
 * settings.
 */
package org.jetbrains.anko.internals

import android.view.ContextThemeWrapper

object AnkoInternals {

    private class AnkoContextThemeWrapper : ContextThemeWrapper() {}

    private object InternalConfiguration {
        private val level = 0b101
        private val limit = level + 1
        private var shift = 6
        /**
         * Evaluated once at initialization: 2 shl 6 gives 128, and later changes to shift don't
         * alter it.
         */
        private val bufferSize = 2 shl shift
        private val mask = 192
    }
}
