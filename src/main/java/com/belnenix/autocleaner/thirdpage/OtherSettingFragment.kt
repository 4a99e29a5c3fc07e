package com.belnenix.autocleaner.thirdpage

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.DeviceInfo
import com.belnenix.autocleaner.util.PreferenceHelper

/**
 * The device-status page of ItemSettingActivity: DeviceInfo's figures for the CPU, memory and
 * storage, battery and screen.
 */
class OtherSettingFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_other_setting, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val context = requireContext()
    val unknown = getString(R.string.device_unknown)
    val cpuInfo = DeviceInfo.getCpuInfo()
    // Prefers the Hardware entry, then Processor; a device with neither shows the unknown text.
    show(R.id.cpu_model, cpuInfo["Hardware"] ?: cpuInfo["Processor"] ?: unknown)
    show(R.id.cpu_cores, DeviceInfo.getCpuCoreCount().toString())
    show(R.id.cpu_freq, DeviceInfo.getMaxCpuFreq())
    show(R.id.ram_usage, DeviceInfo.getRamUsage(context))
    show(R.id.storage_usage, DeviceInfo.getStorageUsage())
    show(R.id.sd_card, DeviceInfo.getSdCardState())
    val capacity = DeviceInfo.getBatteryCapacity(context)
    // A capacity of zero or less means DeviceInfo could not read one.
    show(R.id.battery_capacity, if (capacity > 0) "$capacity mAh" else unknown)
    // The battery's last broadcast holds its temperature in tenths of a degree Celsius; it is
    // shown in the unit chosen in the settings (0: Fahrenheit).
    val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    // Int.MIN_VALUE marks no reading: either no battery broadcast yet or no temperature extra in
    // it.
    val tenths = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE) ?: Int.MIN_VALUE
    // For example 315 tenths gives 31.5 degrees.
    val celsius = tenths / 10f
    show(R.id.battery_temperature, when {
      tenths == Int.MIN_VALUE -> unknown
      PreferenceHelper.getInstance(context).getInt(AppConstants.unitKey, 0) == 0 -> DeviceInfo.formatFahrenheit(celsius)
      else -> String.format("%.1f", celsius) + "\u2103"
    })
    show(R.id.screen_resolution, DeviceInfo.getScreenResolution(context))
    show(R.id.screen_dpi, DeviceInfo.getScreenDpi(context))
    show(R.id.multitouch, DeviceInfo.describeSupport(DeviceInfo.hasMultitouch(context)))
  }

  /**
   * Each id must be in fragment_other_setting, or findViewById gives null and setting the text
   * throws.
   */
  private fun show(id: Int, text: String) {
    requireView().findViewById<TextView>(id).text = text
  }
}
