package com.belnenix.autocleaner.appManage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belnenix.autocleaner.Module.AppManageInfo

class AppManageModel : ViewModel() {

    private val _infoLiveData = MutableLiveData<AppManageInfo>()

    val infoLiveData : LiveData<AppManageInfo>
    get() = _infoLiveData

    /**
     * Called on the main thread; every value reaches the observers, so each tab sees each change
     * even when several apps change at once (a backup deselects all it copied).
     */
    fun postInfo(appManageInfo: AppManageInfo) {
        _infoLiveData.value = appManageInfo
    }

}
