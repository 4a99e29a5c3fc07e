package com.belnenix.autocleaner

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.Dialogs.PowerConnect_Dialog
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.BoostWindowActivity
import com.belnenix.autocleaner.battery.BatteryHandlerActivity
import com.belnenix.autocleaner.battery.BatteryResultActivity
import com.belnenix.autocleaner.battery.BatteryScanActivity
import com.belnenix.autocleaner.complete.CompleteLastActivity
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** The launcher's run input: HelpService on and the overlay permission granted. */
class BatteryRunGrant : Runnable {
    override fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The secure setting lists enabled services as "package/class" names, so this entry makes
        // HelpService read as switched on.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            app.packageName + "/" + HelpService::class.java.name)
        // Also grants the overlay permission, so both checks the battery and boost screens make
        // pass.
        ShadowSettings.setCanDrawOverlays(true)
    }
}

/** The launcher's run input: the battery broadcast (57 %, charging), then power connected. */
class BatteryRunPowerConnected : Runnable {
    override fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Sticky, so a receiver that registers later still gets this last level and status. It is
        // sent before power-connected so the dialog can read 57 % when it opens.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
    }
}

@RunWith(RobolectricTestRunner::class)
class BatteryTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms and runs every message due by then. With the default
     * 0, only what is already due runs.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Takes started intents newest first: the details pages further down come back in reverse
     * order.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** Scans from the battery tab's entry to the result list, with nine user apps installed. */
    private fun resultScreen(): BatteryResultActivity {
        // Each package needs an ApplicationInfo, or the package manager does not list it as an
        // installed app.
        for (i in 1..9) {
            val info = PackageInfo().also { it.packageName = "com.example.app$i" }
            info.applicationInfo = ApplicationInfo().also { it.packageName = info.packageName }
            shadowOf(app.packageManager).installPackage(info)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.lin_battery).performClick()
        val scan = nextStarted()
        assertEquals(BatteryScanActivity::class.java.name, scan.component!!.className)
        Robolectric.buildActivity(BatteryScanActivity::class.java, scan).setup()
        // Five seconds on the looper clock lets the scan's timed steps finish and start the result
        // screen.
        idle(5000)
        val result = nextStarted()
        assertEquals(BatteryResultActivity::class.java.name, result.component!!.className)
        return Robolectric.buildActivity(BatteryResultActivity::class.java, result).setup().get()
    }

    @Test
    fun batterySaverWithoutTheServiceAnimatesAndEndsOnTheResult() {
        val activity = resultScreen()
        // The list starts at the sixth user app, every one ticked.
        val count = activity.apps.size
        assertTrue(count > 0)
        assertEquals("Hibernate $count apps", activity.findViewById<Button>(R.id.btn_battery_apps).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps)
        // A RecyclerView has no child rows until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Unticking the first app lowers the count by one and drops that app from the package list
        // handed on.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("${count - 1}", activity.findViewById<TextView>(R.id.tv_select_count).text.toString())

        // No accessibility service: the dialog; "not now" goes on without stopping the apps.
        activity.findViewById<Button>(R.id.btn_battery_apps).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the start posted by the dialog's button.
        idle()
        val handler = nextStarted()
        assertEquals(BatteryHandlerActivity::class.java.name, handler.component!!.className)
        assertFalse(handler.getBooleanExtra("hasPermission", true))
        assertEquals(activity.apps.drop(1), handler.getStringArrayListExtra("packageList"))

        val handling = Robolectric.buildActivity(BatteryHandlerActivity::class.java, handler).setup().get()
        // Allows three seconds of looper time per app, which is more than the handler needs to go
        // through the list.
        idle(3000 * count.toLong())
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        // The handler passes on the number of ticked apps, not the size of the list.
        assertEquals((count - 1).toLong(), result.getLongExtra("count", -1))
        assertEquals(2, result.getIntExtra("type", -1))
        assertTrue(handling.isFinishing)
    }

    @Test
    fun batterySaverWithTheServiceOpensEachAppsDetailsPageUnderItsOverlay() {
        // Granted before the scan, so the result screen already sees the service and the overlay
        // as enabled.
        BatteryRunGrant().run()
        val activity = resultScreen()
        activity.findViewById<Button>(R.id.btn_battery_apps).performClick()
        val handler = nextStarted()
        assertTrue(handler.getBooleanExtra("hasPermission", false))

        // Only created, so the check below sees the flag that is set during creation, before the
        // activity starts.
        val controller = Robolectric.buildActivity(BatteryHandlerActivity::class.java, handler).create()
        // The overlay is up and HelpService may press force stop on the pages opened under it.
        assertTrue(BoostWindowActivity.active)
        controller.start().resume().visible()
        idle(3000 * activity.apps.size.toLong())
        val result = nextStarted()
        assertEquals(CompleteLastActivity::class.java.name, result.component!!.className)
        assertEquals(activity.apps.size.toLong(), result.getLongExtra("count", -1))
        // Empties the started-activity queue; the sequence ends at the first null. The newest page
        // comes first, hence the reversal.
        val pages = generateSequence { shadowOf(app).nextStartedActivity }.map { it.data!!.schemeSpecificPart }.toList()
        assertEquals(activity.apps, pages.asReversed())
        assertFalse(BoostWindowActivity.active)
    }

    @Test
    fun powerConnectedOpensTheChargingDialogWithTheBatteryLevel() {
        BatteryRunPowerConnected().run()
        idle()
        val dialog = nextStarted()
        assertEquals(PowerConnect_Dialog::class.java.name, dialog.component!!.className)
        val activity = Robolectric.buildActivity(PowerConnect_Dialog::class.java, dialog).setup().get()
        idle()
        assertEquals("Battery 57%", activity.findViewById<TextView>(R.id.tv_current_battery).text.toString())
        val status = activity.findViewById<TextView>(R.id.tv_status)
        assertEquals("charging", status.text.toString())
        assertEquals(app.getColor(R.color.battery_status_charging), status.currentTextColor)
        assertEquals("0%", activity.findViewById<TextView>(R.id.tv_total_charge).text.toString())

        // With the charge monitor setting off, connecting power opens nothing.
        PreferenceHelper.getInstance(app).putBoolean(AppConstants.chargeMonitorKey, false)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
