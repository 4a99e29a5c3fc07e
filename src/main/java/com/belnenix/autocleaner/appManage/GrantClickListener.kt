/*
 * Opens the system usage-access settings screen; request code 1 marks the result when it comes
 * back to the fragment.
 */
package com.belnenix.autocleaner.appManage

import android.content.Intent
import android.provider.Settings
import android.view.View

internal class GrantClickListener(private val fragment: AppManageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1)
    }

}
