package com.belnenix.autocleaner

import android.content.Context
import com.belnenix.autocleaner.Module.DaoSession

/**
 * The application's context and greenDAO session, set once by the Application when the process
 * starts and read by every part that has no context or session of its own.
 */
object GlobalHolder {
    /**
     * Null until the Application's onCreate runs. Callers use !!, so they must not run earlier.
     */
    var appContext: Context? = null
    var daoSession: DaoSession? = null
}
