/*
 * Reads the saved gesture password from the library's ConfigUtil store. It returns null when
 * nothing is stored under passKeyMap.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.content.Context
import com.leo.gesturelibray.util.ConfigUtil
import com.belnenix.autocleaner.util.AppConstants

object PasswordStore {
    fun getSavedPassword(context: Context): String? {
        // init runs on every read, before getInstance is used.
        ConfigUtil.init(context)
        return ConfigUtil.getInstance().getString(AppConstants.passKeyMap, null)
    }

}
