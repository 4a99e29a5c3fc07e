/*
 * Keeps the lock records in step with a row's checkbox. Checking inserts a record for the row's
 * package and starts ApplockerService. Unchecking queries every record with that package name and
 * deletes each one. After either branch, the service is started again whenever the app-lock
 * preference flag is set.
 */
package com.belnenix.autocleaner.AppLocker

import android.content.Intent
import android.widget.CompoundButton
import com.belnenix.autocleaner.Module.AppLockModel
import com.belnenix.autocleaner.Module.AppLockModelDao
import com.belnenix.autocleaner.util.AppConstants

internal class AppLockToggleListener(private val holder: ChoiseLockActivity.PackageAdapter.PackageViewHolder) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // The first constructor argument is null, and the package name is read from the
            // adapter list at the holder's current adapter position.
            holder.adapter.activity.lockModelDao!!.insert(
                    AppLockModel(
                            null,
                            holder.adapter.packageNames[holder.adapterPosition]
                    )
            )
            holder.adapter.activity.startService(
                    Intent(holder.adapter.activity, ApplockerService::class.java)
            )

        } else {
            // All matching rows are deleted, so records left by checking the same package more
            // than once are removed together.
            val lockList = holder.adapter.activity.lockModelDao!!.queryBuilder().where(
                    AppLockModelDao.Properties.Packetname.eq(
                            holder.adapter.packageNames[holder.adapterPosition]
                    )
            ).build().list()
            for (applockModel in lockList) {
                holder.adapter.activity.lockModelDao!!.delete(applockModel)
            }
        }
        // This runs for both states, so checking with the flag on starts the service twice. On
        // Android, a second startService to a running service only delivers another start command.
        if (holder.adapter.activity.prefs!!.getBoolean(AppConstants.appLockTag)) {
            holder.adapter.activity.startService(Intent(holder.adapter.activity, ApplockerService::class.java))
        }
    }
}
