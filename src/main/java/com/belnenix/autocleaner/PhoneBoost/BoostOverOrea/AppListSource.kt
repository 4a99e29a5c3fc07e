/*
 * Emits one list of user app package names from SystemUtils for each subscription, on whatever
 * scheduler the subscriber picks.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import com.belnenix.autocleaner.util.SystemUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class AppListSource : ObservableOnSubscribe<List<String>> {

    override fun subscribe(emitter: ObservableEmitter<List<String>>) {
        emitter.onNext(SystemUtils.getUserAppPackageNames())
    }
}
