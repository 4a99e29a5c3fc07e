/*
 * Forwards each emitted status value, null included, to the fragment's static status handler.
 */
package com.belnenix.autocleaner.home2

import androidx.lifecycle.Observer

class StatusObserver(private val fragment: HomeFragment) : Observer<Int> {
    override fun onChanged(t: Int?) = HomeFragment.onStatusChanged(fragment, t)
}
