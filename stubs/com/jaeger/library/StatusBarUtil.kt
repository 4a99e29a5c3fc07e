// Replacement for StatusBarUtil (com.jaeger.library, not served):
// sets the status bar colour, darkened by statusBarAlpha (0: the colour itself, 255: black).
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

object StatusBarUtil {

    @JvmStatic
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val keep = 1 - statusBarAlpha / 255f
        window.statusBarColor = Color.argb(255, (Color.red(color) * keep).toInt(),
            (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
    }
}
