/*
 * Receives the emitted package list and shows it on screen. Each onNext hides the progress bar and
 * reveals the RecyclerView. It then gives the RecyclerView a linear layout, a default animator and
 * an adapter built from the names. Subscription, error and completion callbacks do nothing.
 */
package com.belnenix.autocleaner.AppLocker

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.belnenix.autocleaner.R
import android.view.View
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppListObserver(private val activity: ChoiseLockActivity) : Observer<List<String>> {
    override fun onSubscribe(d: Disposable) {

    }
    override fun onNext(packageNames: List<String>) {
        showAppList(packageNames)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    private fun showAppList(packageNames: List<String>) {
        activity.findViewById<CircleProgressBar>(R.id.progress1).visibility = View.GONE
        activity.findViewById<RecyclerView>(R.id.applistrecycle).visibility = View.VISIBLE
        // The layout manager, animator and adapter are replaced on every call, so a second
        // emission swaps in a fresh adapter for the new list.
        activity.findViewById<RecyclerView>(R.id.applistrecycle).layoutManager = LinearLayoutManager(activity)
        activity.findViewById<RecyclerView>(R.id.applistrecycle).itemAnimator = DefaultItemAnimator()
        // PackageAdapter is an inner class of the activity, so it is constructed through the
        // activity instance.
        activity.findViewById<RecyclerView>(R.id.applistrecycle).adapter = activity.PackageAdapter(packageNames)
    }
}
