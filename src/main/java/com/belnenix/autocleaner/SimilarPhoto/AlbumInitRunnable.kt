/*
 * A Runnable that calls the activity's toggleControlsFor when it runs.
 */
package com.belnenix.autocleaner.SimilarPhoto

class AlbumInitRunnable(private val activity: AlbumActivity) : Runnable {
    override fun run() {
        activity.toggleControlsFor()
    }
}
