/*
 * Handles a click by calling the activity's onBackPressed.
 */
package com.belnenix.autocleaner.SimilarPhoto

import android.view.View

class BackClickListener(private val activity: AlbumActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
