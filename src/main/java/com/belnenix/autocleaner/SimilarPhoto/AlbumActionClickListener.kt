/*
 * Forwards a click to the activity that owns the pager adapter by calling its toggleControlsFor.
 */
package com.belnenix.autocleaner.SimilarPhoto

import android.view.View

class AlbumActionClickListener(owner: AlbumActivity.AlbumPagerAdapter) : View.OnClickListener {
    private val owner: AlbumActivity.AlbumPagerAdapter = owner

    override fun onClick(view: View) {
        owner.activity.toggleControlsFor()
    }
}
