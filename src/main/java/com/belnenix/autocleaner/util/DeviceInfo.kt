/*
 * Read-only helpers that collect hardware facts, mostly as display strings. CPU details come from
 * /proc/cpuinfo through a cat process. The frequency and core count come from sysfs, storage and
 * RAM come from SystemUtils and are formatted by FileSizeFormatter, and screen values come from
 * WindowManager. Battery capacity is read by reflection. Failures fall back to defaults: an empty
 * map, "0 MHz", 2 cores, or 0 capacity.
 */
package com.belnenix.autocleaner.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Helper utilities for reading device and hardware metadata.
 */
object DeviceInfo {

    /**
     * A single instance shared by every getCpuCoreCount call.
     */
    private val cpuDirFilter = CpuDirFilter()

    /**
     * Only lines starting with Hardware or Processor are kept. A later match overwrites an earlier
     * one under the same key, so the last Processor line wins. Example: "Hardware\t: X1" loses the
     * word and every colon, then trims to "X1". An IOException yields whatever was collected so
     * far.
     */
    fun getCpuInfo(): Map<String, String> {
        val cpuInfoMap = linkedMapOf<String, String>()
        val commands = listOf("/system/bin/cat", "/proc/cpuinfo")
        try {
            val process = ProcessBuilder(commands).start()
            val responseReader = BufferedReader(InputStreamReader(process?.inputStream))
            var response = responseReader.readLine()
            while (response != null) {
                if (response.startsWith("Hardware")) {
                    response = response.replace("Hardware", "")
                    response = response.replace(":", "")
                    cpuInfoMap["Hardware"] = response.trim()
                }
                if (response.startsWith("Processor")) {
                    response = response.replace("Processor", "")
                    response = response.replace(":", "")
                    cpuInfoMap["Processor"] = response.trim()
                }
                response = responseReader.readLine()
            }

            responseReader.close()
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }
        return cpuInfoMap
    }

    /**
     * Reads cpu0's maximum frequency in kHz. A missing file, an empty file or non-numeric text all
     * land in the catch and give 0.
     */
    fun getMaxCpuFreq(): String {
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        val freqKhz: Int = try {
            fileReader = FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
            bufferedReader = BufferedReader(fileReader)
            val value: String = bufferedReader.readLine()
            value.trim().toInt()
        } catch (exception: Exception) {
            0
        } finally {
            // Both readers are closed separately; close failures are ignored
            if (fileReader != null) {
                try {
                    fileReader.close()
                } catch (exception: Exception) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (exception: Exception) {
                }
            }
        }
        // Integer division drops the remainder: 1804800 kHz becomes "1804 MHz".
        return (freqKhz / 1000).toString() + " MHz"
    }

    /**
     * API 10 and below always report 1. Otherwise the cpuN entries are counted: cpu0 through cpu7
     * plus cpufreq and cpuidle give 8. A null listing fails the non-null assignment and returns 2.
     */
    fun getCpuCoreCount(): Int {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            1
        } else {
            try {
                val dir = File("/sys/devices/system/cpu/")
                val files: Array<File> = dir.listFiles(cpuDirFilter)
                files.size
            } catch (exception: Exception) {
                2
            }
        }
    }

    /**
     * Used space is total minus available; the result reads "used / total".
     */
    fun getStorageUsage(): String {
        val totalMemory = SystemUtils.getExternalTotalBytes()
        val availMemory = SystemUtils.getExternalAvailableBytes()
        val usedMemory = totalMemory - availMemory
        return FileSizeFormatter.formatSize(usedMemory) + " / " + FileSizeFormatter.formatSize(totalMemory)
    }

    fun getSdCardState(): String {
        val state = Environment.getExternalStorageState()
        // Only MEDIA_MOUNTED counts as "Enable"; read-only mounts and every other state give
        // "Disabled".
        return if (state == Environment.MEDIA_MOUNTED) {
            "Enable"
        } else {
            "Disabled"
        }
    }

    fun hasMultitouch(context: Context): Boolean {
        // The !! makes a null package manager throw instead of returning false.
        return context.packageManager?.hasSystemFeature("android.hardware.touchscreen.multitouch")!!
    }

    fun getScreenDpi(context: Context): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        // density is the scale relative to 160 dpi, so a density of 2.75 gives "440DPI".
        val dpi = (dm.density * 160f).toInt()
        return "${dpi}DPI"
    }

    fun getScreenResolution(context: Context): String {
        val orientation = context.resources.configuration.orientation
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        var width = 0
        var height = 0

        // API 17 and up use getRealSize, which includes system bars. API 13 to 16 use getSize, and
        // older releases use the display's own width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val size = Point()
                display.getRealSize(size)
                width = size.x
                height = size.y
            } else {
                val size = Point()
                display.getSize(size)
                width = size.x
                height = size.y
            }
        } else {
            width = display.width
            height = display.height
        }

        // Values are reported as in portrait: a landscape 2400 × 1080 reading becomes "1080 x
        // 2400".
        val widthResult = getPortraitWidth(width, height, orientation)
        val heightResult = getPortraitHeight(width, height, orientation)
        return "$widthResult x $heightResult"
    }

    fun getRamUsage(context: Context): String {
        // Selector 1 is stored as available and 0 as total; the !! below throws if either comes
        // back null.
        val available = SystemUtils.getMemoryInfoBytes(1, context)
        val total = SystemUtils.getMemoryInfoBytes(0, context)
        val used = total!! - available!!
        return FileSizeFormatter.formatSize(used) + " / " + FileSizeFormatter.formatSize(total)
    }

    fun formatFahrenheit(celsius: Float): String {
        val fahrenheit = 32 + celsius * 1.8f
        // %.1f follows the default locale, so some locales print a comma: 25 °C gives 77,0 there
        // and 77.0 elsewhere.
        return String.format("%.1f", fahrenheit) + "\u2109"
    }

    /**
     * Only true gives "Supported"; false and null both give "Not Supported".
     */
    fun describeSupport(value: Boolean?): String = when {
        value == true -> "Supported"
        else -> "Not Supported"
    }

    /**
     * Any reflection failure, including a result that is not a Double, is printed and leaves 0. A
     * value of 3000.7 is truncated to 3000.
     */
    fun getBatteryCapacity(context: Context): Int {
        var batteryCapacity = 0.0
        try {
            val powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)
            val method = Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity")
            batteryCapacity = method.invoke(powerProfile) as Double
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return batteryCapacity.toInt()
    }

    // Second value of the resolution as seen in portrait orientation
    private fun getPortraitHeight(width: Int, height: Int, orientation: Int): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) height else width
    }

    // First value of the resolution as seen in portrait orientation
    private fun getPortraitWidth(width: Int, height: Int, orientation: Int): Int {
        return if (orientation != Configuration.ORIENTATION_PORTRAIT) height else width
    }
}
