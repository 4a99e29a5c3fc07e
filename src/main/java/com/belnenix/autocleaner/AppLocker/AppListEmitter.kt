/*
 * Emits one list of package names to an RxJava subscriber, fetched through
 * ChoiseLockActivity.listUserPackages when a subscription starts.
 */
package com.belnenix.autocleaner.AppLocker

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.annotations.NonNull

class AppListEmitter(private val activity: ChoiseLockActivity) : ObservableOnSubscribe<List<String>> {

    @Throws(Exception::class)
    override fun subscribe(@NonNull emitter: ObservableEmitter<List<String>>) {
        emitter.onNext(ChoiseLockActivity.listUserPackages(activity))
    }
}
