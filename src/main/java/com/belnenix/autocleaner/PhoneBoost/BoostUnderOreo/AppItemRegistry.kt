package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import com.belnenix.autocleaner.Module.RunServiceModel

/**
 * A process-wide list shared by the scan and the list screens; PhoneBoostActivity clears it when
 * a scan starts.
 */
internal object AppItemRegistry {
    val items: MutableList<RunServiceModel> = mutableListOf()
}
