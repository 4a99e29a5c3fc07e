/*
 * Background runnable that fills the enable table with one row per installed package, each enabled
 * by default. It skips this app's own package, any package whose label comes back as the text
 * null, and any package without an icon. Rows are inserted one at a time through the activity's
 * DAO.
 */
package com.belnenix.autocleaner.NotificationClean

import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.NotificationEnable
import com.belnenix.autocleaner.util.SystemUtils

internal class PackageScanTask(private val activity: NotificationEnableActivity) : Runnable {
  override fun run() {
    val context = GlobalHolder.appContext
    val packageManager = context!!.packageManager
    val appList = packageManager.getInstalledPackages(0)
    for (i in appList.indices) {
      val data = NotificationEnable()
      val pkgInfo = appList[i]
      val flags = pkgInfo.applicationInfo.flags
      val packageName = pkgInfo.packageName
      val appLabel: String = SystemUtils.getAppLabel(packageName)
      if (packageName != GlobalHolder.appContext?.packageName && appLabel != "null") {
        if (SystemUtils.getAppIcon(packageName) != null) {
          data.setEnable(true)
          data.setPackagae(packageName)
          data.setAppName(appLabel)
          activity.notificationEnableDao.insert(data)
        }
      }
    }
  }

}
