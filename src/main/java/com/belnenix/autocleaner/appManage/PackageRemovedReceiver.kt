package com.belnenix.autocleaner.appManage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belnenix.autocleaner.Module.UninstallEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts UninstallEvent for a package the system has removed (not for one being replaced by an
 * update), so the app leaves every tab of the app manager.
 */
class PackageRemovedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
        EventBus.getDefault().post(UninstallEvent(packageName))
    }
}
