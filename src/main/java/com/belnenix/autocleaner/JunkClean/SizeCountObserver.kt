/*
 * Shows each emitted size in the junk text view and opens the complete screen when the stream
 * completes. Subscription and errors are ignored, so an error leaves the screen as it is.
 */
package com.belnenix.autocleaner.JunkClean

import android.widget.TextView
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.FileSizeFormatter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SizeCountObserver(private val activity: CleanAnimActivity) : Observer<Long> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(junkSize: Long) {
        val junk = activity.findViewById<TextView>(R.id.junk)
        junk.setText(FileSizeFormatter.formatSize(junkSize))
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {
        CleanAnimActivity.openCompleteScreen(activity)
    }
}
