/*
 * When the boost counter animation ends, this cancels the activity's rotation, shake and alpha
 * animations. It then launches gamePackageName, or shows a toast when that package has no launch
 * intent.
 */
package com.belnenix.autocleaner.gameBoost

import android.widget.Toast
import com.belnenix.autocleaner.util.CounterAnimator

class BoostAnimatorEndListener internal constructor(private val activity: GameBoostAminatorActivity) : CounterAnimator.AnimationEndListener {
  override fun end() {
    activity.mRotation.cancel()
    activity.shake.cancel()
    activity.mAlpha.cancel()
    activity.intent = activity.packageManager.getLaunchIntentForPackage(activity.gamePackageName)
    if (activity.intent == null) {
      Toast.makeText(activity, "not install", Toast.LENGTH_LONG).show()
    } else {
      activity.startActivity(activity.intent)
    }
  }

}
