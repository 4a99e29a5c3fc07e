/*
 * Starts SecondActivity in a given gesture-lock mode, passing the LockMode as an intent extra.
 * Every mode except SETTING_PASSWORD needs a saved password first.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.belnenix.autocleaner.AppLocker.SecondActivity
import com.belnenix.autocleaner.util.AppConstants
import com.leo.gesturelibray.enums.LockMode
import com.leo.gesturelibray.util.StringUtils

object LockLauncher {
    fun launch(passwordMode: LockMode, context: Context) {
        // Identity comparison is sound because LockMode is an enum. When StringUtils.isEmpty
        // reports the stored password empty, a toast is shown and nothing is started.
        if (passwordMode !== LockMode.SETTING_PASSWORD && StringUtils.isEmpty(PasswordStore.getSavedPassword(context))) {
            Toast.makeText(context, "Please set your password first", Toast.LENGTH_SHORT)
                    .show()
            return
        }
        val intent = Intent(context, SecondActivity::class.java)
        intent.putExtra(AppConstants.intentSecondActivityKeyMap, passwordMode)
        context.startActivity(intent)
    }
}
