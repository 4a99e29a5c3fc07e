/*
 * Shows the settings screen: three switches backed by PreferenceHelper, a temperature-unit row,
 * rate, privacy and notification rows, and the version name. bindSettings runs on every onStart,
 * so stored values are reread and listeners reattached each time the fragment starts. settings is
 * assigned there and read by the listener classes, so they depend on onStart having run.
 * showUnitDialog and openMarket are internal so that listener classes in the package can call
 * them.
 */
package com.belnenix.autocleaner.thirdpage

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.belnenix.autocleaner.util.SystemUtils

class SettingFragment : Fragment() {
  var settings: PreferenceHelper? = null
    private set

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragmenet_setting, container, false)
  }

  override fun onStart() {
    super.onStart()
    bindSettings()
  }

  private fun bindSettings() {
    // This requires an attached activity; without one, settings stays null and the !! calls below
    // throw.
    settings = activity?.let { PreferenceHelper.getInstance(it) }
    val showNoti = settings!!.getBooleanDefaultTrue(AppConstants.showNotiKey)!!
    if (showNoti) {
      requireView().findViewById<SwitchCompat>(R.id.cb_noti).isChecked = true
    }
    else{
      requireView().findViewById<SwitchCompat>(R.id.cb_noti).isChecked = false

    }
    requireView().findViewById<SwitchCompat>(R.id.cb_charge).isChecked = settings!!.getBooleanDefaultTrue(
      AppConstants.chargeMonitorKey)!!
    requireView().findViewById<SwitchCompat>(R.id.cb_boost).isChecked = settings!!.getBooleanDefaultTrue(
      AppConstants.boostReminderKey)!!
    // Listeners are attached after the stored states are applied, so on the first bind, loading
    // those states triggers no listener.
    requireView().findViewById<SwitchCompat>(R.id.cb_noti)
      .setOnCheckedChangeListener(
        NotifyToggleListener(
          this))
    requireView().findViewById<SwitchCompat>(R.id.cb_charge)
      .setOnCheckedChangeListener(ChargeMonitorToggleListener(this))
    requireView().findViewById<SwitchCompat>(R.id.cb_boost)
      .setOnCheckedChangeListener(BoostReminderToggleListener(this))
    val unit = settings!!.getInt(AppConstants.unitKey, 0)
    if (unit == 0) {
      requireView().findViewById<TextView>(R.id.unit).text = "\u2109"
    } else {
      requireView().findViewById<TextView>(R.id.unit).text = "\u2103"
    }
    requireView().findViewById<RelativeLayout>(R.id.temperture_unit)
      .setOnClickListener(
        TemperatureUnitClickListener(
          this))
    requireView().findViewById<RelativeLayout>(R.id.rate_us)
      .setOnClickListener(
        RateUsClickListener(
          this))
    requireView().findViewById<TextView>(R.id.tv_version).text =activity?.let { SystemUtils.getVersionName(it) }
    requireView().findViewById<RelativeLayout>(R.id.privacy)
      .setOnClickListener(
        PrivacyClickListener(
          this))
    requireView().findViewById<RelativeLayout>(R.id.notify_setting).setOnClickListener(NotificationClickListener(this))

  }

  internal fun showUnitDialog() {
    // Index i in this array matches stored unit value i, which UnitDialogClickListener relies on.
    val unit = arrayOf("\u2109", "\u2103")

    val builder = AlertDialog.Builder(this.activity)
    builder.setTitle("Temperature unit")


    // The stored unit is the preselected row.
    builder.setSingleChoiceItems(unit, settings!!.getInt(AppConstants.unitKey, 0), UnitDialogClickListener(this))
    builder.show()

  }


  // Opens the store page in the Play Store app, or in the browser when that fails
  internal fun openMarket(activity: Activity?, packageName: String?) {
    // With no activity there is nothing to start from, so the method returns at once.
    if (activity == null) return
    try {
      val playStoreIntent =
        activity.packageManager.getLaunchIntentForPackage("com.android.vending")
      val startPlayStoreIntent = ComponentName("com.android.vending",
        "com.google.android.finsky.activities.LaunchUrlHandlerActivity")
      if (playStoreIntent != null) {
        playStoreIntent.component = startPlayStoreIntent
        playStoreIntent.data = Uri.parse("market://details?id=$packageName")
        activity.startActivity(playStoreIntent)
      } else {
        // A missing Play Store app takes the same browser fallback as a failed start.
        throw NullPointerException()
      }
    } catch (activityNotFound: Exception) {
      // Any exception from the attempt above falls back to the web details page in a browser.
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
        "https://play.google.com/store/apps/details?id=$packageName")))
    }

  }
}
