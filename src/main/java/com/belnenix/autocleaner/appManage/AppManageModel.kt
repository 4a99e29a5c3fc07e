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
     * postValue can be called from any thread. If several values are posted before the main thread
     * runs, observers see only the last one.
     */
    fun postInfo(appManageInfo: AppManageInfo) {
        _infoLiveData.postValue(appManageInfo)
    }

}
