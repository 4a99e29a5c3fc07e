package com.belnenix.autocleaner.appManage

import android.view.View

/**
 * Backs up the ticked apps' APKs (nothing happens while none is ticked).
 */
internal class BackClickListener(private val fragment: AppManageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.selectedCount > 0) {
            fragment.backupAppAt(0)
        }
    }
}
