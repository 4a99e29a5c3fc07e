package com.belnenix.autocleaner.SimilarPhoto

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.belnenix.autocleaner.R

class AlbumPageChangeListener(activity: AlbumActivity) : ViewPager.OnPageChangeListener {
    private val activity: AlbumActivity = activity

    override fun onPageScrollStateChanged(i: Int) {}

    override fun onPageScrolled(i: Int, f: Float, i2: Int) {}

    /**
     * Keeps the current path and the 1-based counter in step with the page, for example "3/7" for
     * index 2.
     */
    override fun onPageSelected(i: Int) {
        activity.setCurrentPath(activity.paths[i])
        activity.findViewById<TextView>(R.id.image_position).text = "${i + 1}/${activity.paths.size}"
    }
}
