/*
 * Passes each observed percent, including null, to the dashboard, which uses it to choose the
 * toolbar color.
 */
package com.belnenix.autocleaner.home2

import androidx.lifecycle.Observer

internal class ToolbarThemeObserver(private val owner: DashboardFragment) : Observer<Int?> {

    override fun onChanged(t: Int?) {
        owner.setToolbarTheme(t)

    }

}
