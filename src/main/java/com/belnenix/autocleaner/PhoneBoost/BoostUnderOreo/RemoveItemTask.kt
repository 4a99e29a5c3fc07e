package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

/**
 * Runs on the UI thread when a boost animation starts.
 */
internal class RemoveItemTask(private val listener: BoostAnimatorListener) : Runnable {

    override fun run() {
        BoostWindowActivity.openAppSettingsOf(listener.activity, listener.packageName)

        // Always removes the first pending package, so the list is taken as being processed in
        // order.
        listener.activity.pendingPackages.removeAt(0)
        val adapter = listener.activity.appAdapter
        // Throws if the adapter has not been set yet.
        adapter!!.notifyDataSetChanged()
    }
}
