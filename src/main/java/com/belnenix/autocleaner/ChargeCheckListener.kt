package com.belnenix.autocleaner

import android.widget.CompoundButton
import com.belnenix.autocleaner.util.AppConstants

/**
 * Stores each toggle of the charge checkbox at once under chargeMonitorKey.
 */
class ChargeCheckListener(private val fragment: OnboardingFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        fragment.sp.putBoolean(AppConstants.chargeMonitorKey, isChecked)
    }
}
