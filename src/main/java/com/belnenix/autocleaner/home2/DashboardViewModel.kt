/*
 * Holds the percent as live data for observers; setPercent uses setValue, which must run on the
 * main thread.
 */
package com.belnenix.autocleaner.home2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {
    val percent = MutableLiveData<Int>()
    fun setPercent(percent: Int){
        this.percent.value = percent
    }
}
