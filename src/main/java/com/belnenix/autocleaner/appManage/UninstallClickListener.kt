package com.belnenix.autocleaner.appManage

import android.view.View

/**
 * With apps ticked, asks the system to uninstall each of them; with none, the button reads cancel
 * and closes the screen.
 */
internal class UninstallClickListener(private val fragment: AppManageFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.selectedCount <= 0) {
            fragment.activity?.finish()
            return
        }
        for (appInfo in fragment.appList.filter { it.select }) {
            fragment.startUninstall(appInfo)
        }
    }
}
