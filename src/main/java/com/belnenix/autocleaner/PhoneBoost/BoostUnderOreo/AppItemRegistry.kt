package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import com.belnenix.autocleaner.Module.RunServiceModel

/**
 * A process-wide list shared by the scan and the list screens; it is never cleared here, so items
 * from earlier scans stay in it.
 */
internal object AppItemRegistry {
    val items: MutableList<RunServiceModel> = mutableListOf()
}
