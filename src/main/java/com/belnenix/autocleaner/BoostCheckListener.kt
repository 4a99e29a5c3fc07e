package com.belnenix.autocleaner

import android.widget.CompoundButton
import com.belnenix.autocleaner.util.AppConstants

/**
 * Stores each toggle of the boost checkbox at once under boostReminderKey.
 */
class BoostCheckListener(private val fragment: OnboardingFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        fragment.sp.putBoolean(AppConstants.boostReminderKey, isChecked)
    }
}
