/*
 * Updates the selection on the app list screen when a row's checkbox changes. The row's memory is
 * added to or subtracted from the service's RAM total, its package is selected or deselected, and
 * the shown unit and selected count are refreshed.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.widget.CompoundButton
import android.widget.TextView
import com.belnenix.autocleaner.R

internal class AppCheckedListener(private val holder: DeepCleanActivityKillService.RunningAppAdapter.RunningAppViewHolder) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // The holder's adapter position is used as an index into AppItemRegistry.items, so the
            // rows must follow that list's order. For example, a total of 300 plus a checked app
            // of 50 gives 350, and unchecking that app returns it to 300.
            DeepCleanActivityKillService.setRamSize(holder.adapter.service,
                    DeepCleanActivityKillService.getRamSize(holder.adapter.service)
                            + AppItemRegistry.items[holder.adapterPosition].appRam!!
            )
            DeepCleanActivityKillService.selectPackageOf(holder.adapter.service, AppItemRegistry.items[holder.adapterPosition].pkgName!!)
        } else {
            DeepCleanActivityKillService.setRamSize(holder.adapter.service,
                    DeepCleanActivityKillService.getRamSize(holder.adapter.service)
                            - AppItemRegistry.items[holder.adapterPosition].appRam!!
            )
            DeepCleanActivityKillService.deselectPackageOf(holder.adapter.service, AppItemRegistry.items[holder.adapterPosition].pkgName!!)
        }

        DeepCleanActivityKillService.updateRamUnitOf(holder.adapter.service)
        val tvSelectNum = holder.adapter.service.findViewById<TextView>(R.id.select_num)
        tvSelectNum.text = holder.adapter.service.selectedPackages.size.toString()
    }
}
