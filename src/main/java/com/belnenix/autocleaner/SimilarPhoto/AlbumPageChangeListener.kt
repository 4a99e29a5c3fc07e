/*
 * Keeps the album screen in step with the pager. On each page selection it sets the activity's
 * current path to that page's entry in paths and updates a one-based counter.
 */
package com.belnenix.autocleaner.SimilarPhoto

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.R

class AlbumPageChangeListener(activity: AlbumActivity) : ViewPager.OnPageChangeListener {
    private val activity: AlbumActivity = activity

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        activity.setCurrentPath(activity.paths[position])
        // For example, position 0 of 4 paths shows 1/4.
        activity.findViewById<TextView>(R.id.image_position).text = "${position + 1}/${activity.paths.size}"
    }
}
