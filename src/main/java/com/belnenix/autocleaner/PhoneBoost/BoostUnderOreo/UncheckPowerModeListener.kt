/*
 * Dialog button handler that unchecks the power-mode switch. Setting isChecked also fires the
 * switch's change listener, if one is set.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import com.belnenix.autocleaner.R

internal class UncheckPowerModeListener(private val service: DeepCleanActivityKillService) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val switchCompat = service.findViewById<SwitchCompat>(R.id.cb_power_mode)
        switchCompat.isChecked = false
    }
}
