/*
 * Syncs the fragment's list with a selection change posted through the shared model, then recounts
 * the selected items from zero.
 */
package com.belnenix.autocleaner.appManage

import androidx.lifecycle.Observer
import com.belnenix.autocleaner.Module.AppManageInfo

internal class DataObserver(private val fragment: AppManageFragment) : Observer<AppManageInfo> {
    override fun onChanged(info: AppManageInfo) {
        fragment.selectedCount = 0
        for (item in fragment.appList) {
            // Only a differing flag triggers a row redraw; an unchanged item is left alone.
            if (item.packageName == info.packageName && item.select != info.select) {
                item.select = info.select
                fragment.adapter.notifyItemChanged(fragment.appList.indexOf(item))
            }
            if (item.select) {
                fragment.selectedCount++
            }
            fragment.updateButtons()
        }
    }
}
