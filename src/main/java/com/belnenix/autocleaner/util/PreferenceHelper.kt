package com.belnenix.autocleaner.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings store: one SharedPreferences file named AppConstants.prefsName, shared by
 * every screen through getInstance.
 */
class PreferenceHelper private constructor(context: Context) {

    /**
     * The application context keeps the helper from holding an activity alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE)

    companion object {
        /** Android keeps one SharedPreferences object per file and process, so each helper shares it. */
        fun getInstance(context: Context): PreferenceHelper = PreferenceHelper(context)
    }

    fun putBoolean(key: String, value: Boolean) {
        // apply writes to disk in the background; reads right after already see the new value from
        // memory.
        prefs.edit().putBoolean(key, value).apply()
    }

    /** An unset key reads as false. */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /** An unset key reads as true (switches that start on). */
    fun getBooleanDefaultTrue(key: String): Boolean? = prefs.getBoolean(key, true)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * The caller's default is returned while the key is unset.
     */
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)
}
