package com.belnenix.autocleaner.antvirius

import io.reactivex.functions.Consumer

/**
 * The storage permission's answer: granted starts the rings and the scan, refused closes the screen.
 */
internal class PermissionCallback(val activity: ViriusActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted) {
            activity.startRotation()
            Thread(ScanRunnable(this)).start()
        } else {
            activity.finish()
        }
    }
}
