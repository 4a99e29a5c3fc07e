/*
 * When the boost button is pressed, starts Anim_Clean_PlaneActivity with the current boostCount as
 * a Long and the fixed argument 1.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostOverOrea

import android.view.View
import com.belnenix.autocleaner.PhoneBoost.Anim_Clean_PlaneActivity

class BoostClickListener(
        private val activity: PhotoBoostOPActivity) : View.OnClickListener {

    override fun onClick(v: View) {
       Anim_Clean_PlaneActivity.start(activity, activity.boostCount.toLong(), 1)
    }
}
