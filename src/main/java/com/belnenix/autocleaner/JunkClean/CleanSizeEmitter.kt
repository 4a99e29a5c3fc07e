/*
 * Counts the activity's junkSize down for display. While it is at least 1 MiB, each pass removes 0
 * to 30 percent of it, emits the new value and sleeps 100 ms, then completes.
 */
package com.belnenix.autocleaner.JunkClean

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Random

class CleanSizeEmitter(private val activity: CleanAnimActivity, private val random: Random) : ObservableOnSubscribe<Long> {

    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Long>) {
        while (activity.junkSize >= 1 * 1024 * 1024) {

            // nextInt(4) gives 0 to 3, so 10 MiB with a draw of 2 becomes 8 MiB, and a draw of 0
            // leaves it unchanged.
            activity.junkSize = (activity.junkSize - random.nextInt(4).toFloat() / 10 * activity.junkSize).toLong()
            emitter.onNext(activity.junkSize)
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        emitter.onComplete()
    }
}
