/*
 * Starts the similar photo screen with an intent built from the fragment's activity, then logs an
 * analytics event through that same activity.
 */
package com.belnenix.autocleaner.home2

import android.content.Intent
import android.view.View
import com.belnenix.autocleaner.SimilarPhoto.SimilarPhotoActivity
import com.belnenix.autocleaner.util.Analytics

internal class SimilarPhotoClickListener(private val owner: DashboardFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.startActivity(Intent(owner.activity, SimilarPhotoActivity::class.java))
        Analytics.getInstance(owner.activity).log("similar photo")
    }

}
