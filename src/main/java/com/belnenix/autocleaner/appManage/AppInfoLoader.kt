package com.belnenix.autocleaner.appManage

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.storage.StorageManager
import com.belnenix.autocleaner.Module.AppManageInfo
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Builds one AppManageInfo per package in packageNames, then reports status 0 once the loop ends.
 */
internal class AppInfoLoader(val fragment: AppManageFragment) : Runnable {
    override fun run() {
        for (packageName in fragment.packageNames) {
            fragment.appInfo = fragment.packageManager.getApplicationInfo(packageName, 0)
            val info = fragment.packageManager.getPackageInfo(packageName, 0)
            val sourceDir = fragment.appInfo!!.sourceDir
            val icon = fragment.appInfo!!.loadIcon(fragment.packageManager)
            val label = fragment.appInfo!!.loadLabel(fragment.packageManager).toString()
            // Last-modified time of the package file; File.lastModified returns 0 if the file
            // can't be read.
            val lastModTs = File(sourceDir).lastModified()
            // Every item starts unselected with size 0.
            val infoItem = AppManageInfo(packageName,
                    icon, label, lastModTs, false, 0, sourceDir, info.versionName)
            // On O and later, size is filled in here, and only when stats permission is held.
            // Otherwise it stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val storageStatsManager = fragment.context!!.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val storageManager = StorageManager.UUID_DEFAULT
                if (AppManageFragment.hasStatsPermission(fragment)) {
                    fragment.appInfo = fragment.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // Queries the default storage volume by the app's uid. The size is app + cache
                    // + data bytes.
                    val storageStats = storageStatsManager.queryStatsForUid(storageManager, fragment.appInfo!!.uid)
                    infoItem.size = storageStats.appBytes + storageStats.cacheBytes + storageStats.dataBytes
                }
            } else {
                try {
                    // The size arrives later through PackageStatsCallback. If the reflective call
                    // fails, the item is still added with size 0.
                    fragment.packageSizeMethod.invoke(fragment.packageManager, packageName, PackageStatsCallback(this, packageName, infoItem))
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
            fragment.appList.add(infoItem)
        }
        AppManageFragment.updateStatus(fragment, 0)
    }

}
