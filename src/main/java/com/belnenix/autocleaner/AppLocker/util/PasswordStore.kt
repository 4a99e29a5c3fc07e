package com.belnenix.autocleaner.AppLocker.util

import android.content.Context
import b.e.a.d.a_2
import com.belnenix.autocleaner.util.AppConstants

object PasswordStore {
    /**
     * Returns null when no password has been saved.
     */
    fun getSavedPassword(context: Context): String? {
        // Initialises the store with the context before reading from it.
        a_2.a(context)
        return a_2.a().getString(AppConstants.passKeyMap, null)
    }

}
