/*
 * Takes the package-name list on the main thread and wires it into PhotoBoostOPActivity. It stores
 * the list and counts every app as ticked. It writes that count into the header and the boost
 * button, and attaches a new layout manager, animator and AppAdapter to rv_app. The subscribe,
 * error and completion callbacks do nothing.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppListObserver(private val activity: PhotoBoostOPActivity) : Observer<List<String>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: List<String>) {
        // appPackages must be set before the adapter is created below, because getItemCount and
        // every bind read it. With 5 packages, the list gets 6 rows and the button shows 5.
        activity.appPackages = t
        activity.boostCount = t.size
        activity.findViewById<TextView>(R.id.app_count).text = "" + t.size
        activity.findViewById<Button>(R.id.btn_boost_apps)
                .text = String.format(activity.resources.getString(R.string.boost_app),
                t.size)

        val layoutManager = LinearLayoutManager(activity)
        activity.findViewById<RecyclerView>(R.id.rv_app).layoutManager = layoutManager

        val itemAnimator = DefaultItemAnimator()
        activity.findViewById<RecyclerView>(R.id.rv_app).itemAnimator = itemAnimator

        val adapter = activity.AppAdapter()
        activity.findViewById<RecyclerView>(R.id.rv_app).adapter = adapter
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
