/*
 * Handles a click by calling the activity's showDeleteDialog.
 */
package com.belnenix.autocleaner.SimilarPhoto

import android.view.View

class AlbumClickListener(private val activity: AlbumActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showDeleteDialog()
    }
}
