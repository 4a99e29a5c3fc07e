package com.belnenix.autocleaner.appManage

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import com.belnenix.autocleaner.Module.AppManageInfo
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Builds one AppManageInfo per package in packageNames into a new list, hands the list to the
 * fragment on the main thread (a reload replaces the list), then reports status 0.
 */
internal class AppInfoLoader(val fragment: AppManageFragment) : Runnable {
    override fun run() {
        val list = ArrayList<AppManageInfo>()
        for (packageName in fragment.packageNames) {
            // A package uninstalled since the name list was built is left out.
            fragment.setAppInfo(try { fragment.packageManager.getApplicationInfo(packageName, 0) } catch (e: PackageManager.NameNotFoundException) { continue })
            val info = try { fragment.packageManager.getPackageInfo(packageName, 0) } catch (e: PackageManager.NameNotFoundException) { continue }
            val sourceDir = fragment.getAppInfo()!!.sourceDir
            val icon = fragment.getAppInfo()!!.loadIcon(fragment.packageManager)
            val label = fragment.getAppInfo()!!.loadLabel(fragment.packageManager).toString()
            // Last-modified time of the package file; File.lastModified returns 0 if the file
            // can't be read.
            val lastModTs = File(sourceDir).lastModified()
            // Every item starts unselected with size 0.
            val infoItem = AppManageInfo(packageName,
                    icon, label, lastModTs, false, 0, sourceDir, info.versionName ?: "")
            // On O and later, size is filled in here, and only when stats permission is held.
            // Otherwise it stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val storageStatsManager = fragment.context!!.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                val volumeUuid = StorageManager.UUID_DEFAULT
                if (fragment.hasUsageStatsPermission()) {
                    // Queries the default storage volume for this package (an app that shares its
                    // uid with others is counted alone). The size is app + data bytes (data
                    // already holds the cache); a package the query cannot find keeps size 0.
                    try {
                        val storageStats = storageStatsManager.queryStatsForPackage(volumeUuid, packageName, Process.myUserHandle())
                        infoItem.size = storageStats.appBytes + storageStats.dataBytes
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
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
            list.add(infoItem)
        }
        fragment.handler.post { fragment.appList = list }
        fragment.sendHandlerMessage(0)
    }

}
