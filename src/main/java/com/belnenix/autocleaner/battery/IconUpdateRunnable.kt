package com.belnenix.autocleaner.battery

import com.belnenix.autocleaner.R

/**
 * A `Runnable` that reads the position of the "img_icon" view in the battery cleaning process.
 * It retrieves the left and top offsets of the icon view and updates the translation distance accordingly.
 */
internal class IconUpdateRunnable(private val activity: BatteryHandlerActivity) : Runnable {

    /**
     * Stores the icon position and the translation distance, then starts the matching animation.
     */
    override fun run() {
        // The icon's left and top offsets are stored in iconLeft and iconTop and are used later
        // to reset the icon.
        activity.iconLeft = com.belnenix.autocleaner.util.SystemUtils.getViewLeftOffset(activity.findViewById(R.id.img_icon))
        activity.iconTop = com.belnenix.autocleaner.util.SystemUtils.getViewTopOffset(activity.findViewById(R.id.img_icon))
        // The vertical distance from the icon to the count text. It relies on SelectCountUpdater
        // having already stored slideOffset.
        activity.translationDistance = (activity.slideOffset - activity.iconTop).toFloat()
        // Without the permission the fade animation is used. With it the fly animation is used.
        if (!activity.permissionGranted) {
            activity.playIconFadeAnimation()
        } else {
            activity.startIconAnimation()
        }
    }
}
