package com.belnenix.autocleaner.util

import android.content.Context
import android.util.Log

/**
 * Records the user's actions in the app's log (tag "Analytics"); there is no analytics service.
 */
class Analytics private constructor() {

    companion object {
        private const val TAG = "Analytics"
        /**
         * One instance for the process; getInstance never makes another.
         */
        private val instance = Analytics()

        /** The context is not needed for the log; callers may pass a detached fragment's null. */
        fun getInstance(context: Context?): Analytics = instance
    }

    fun log(event: String) {
        // Info level, so each event shows in logcat under the Analytics tag.
        Log.i(TAG, event)
    }
}
