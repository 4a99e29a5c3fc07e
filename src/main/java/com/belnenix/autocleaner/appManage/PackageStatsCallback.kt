/*
 * Receives one package's size from the size query used before Android O, stores its code, data and
 * cache bytes on that app's item, and counts the replies on the fragment.
 */
package com.belnenix.autocleaner.appManage

import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageStats
import android.os.Message
import com.belnenix.autocleaner.Module.AppManageInfo

internal class PackageStatsCallback(private val owner: AppInfoLoader,
                                    private val packageName: String,
                                    private val info: AppManageInfo) : IPackageStatsObserver.Stub() {
    override fun onGetStatsCompleted(pStats: PackageStats,
                                     succeeded: Boolean) {
        // One lock for all the loader's callbacks, which arrive on binder threads.
        synchronized(owner) {
            owner.fragment.sizesReceived++
            info.size = pStats.cacheSize + pStats.codeSize + pStats.dataSize
            // When the reply count equals the package count, a fresh Message with what 0 tells the
            // handler that all sizes are in.
            if (owner.fragment.sizesReceived == owner.fragment.packageNames.size) {
                val message = Message.obtain()
                owner.fragment.handler.sendMessage(message)
            }
        }
    }
}
