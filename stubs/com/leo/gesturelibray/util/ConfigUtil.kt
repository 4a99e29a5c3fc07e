// Replacement for the pattern-lock view library's preference store (com.leo.gesturelibray, not
// served): the saved patterns, in their own SharedPreferences file. init(context) before getInstance().
package com.leo.gesturelibray.util

import android.content.Context
import android.content.SharedPreferences

class ConfigUtil private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object {
        private const val FILE = "gesture_lock"
        private var instance: ConfigUtil? = null

        @JvmStatic
        fun init(context: Context) {
            instance = ConfigUtil(context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun getInstance(): ConfigUtil = instance ?: throw IllegalStateException("ConfigUtil.init(context) first")
    }
}
