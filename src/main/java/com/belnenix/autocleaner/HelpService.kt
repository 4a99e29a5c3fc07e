package com.belnenix.autocleaner

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo.BoostWindowActivity
import com.belnenix.autocleaner.util.AppConstants

/**
 * The accessibility service of the boost and the battery saver: while BoostWindowActivity's active
 * flag is set, it presses force stop on the app details page that they open (the settings' button
 * ids that AppConstants names), confirms the dialog and, once the button is disabled, goes back to
 * the app.
 */
class HelpService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // The service acts only while BoostWindowActivity.active is set, and returns at once for
        // every other event.
        if (!BoostWindowActivity.active) {
            return
        }
        // rootInActiveWindow can be null while windows change; the next event tries again.
        val root = rootInActiveWindow ?: return
        // The force stop dialog: its OK button.
        if (clickFirst(root, listOf(AppConstants.button1Id))) {
            return
        }
        // The details page: its force stop button, under the id this device's settings use.
        if (clickFirst(root, listOf(AppConstants.rightButtonId, AppConstants.button2NegativeId,
                        AppConstants.leftButtonId, AppConstants.button1NegativeId))) {
            return
        }
        // Stopped (the button is now disabled): go back to the app.
        if (hasDisabledForceStop(root)) {
            performGlobalAction(GLOBAL_ACTION_BACK)
        }
    }

    /**
     * Ids are tried in the given order. Only an enabled node that passes isForceStop is clicked,
     * and the result is true only if a click was performed.
     */
    private fun clickFirst(root: AccessibilityNodeInfo, ids: List<String>): Boolean {
        for (id in ids) {
            for (node in root.findAccessibilityNodeInfosByViewId(id)) {
                if (node.isEnabled && isForceStop(node) && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    return true
                }
            }
        }
        return false
    }

    /** The dialog's OK button carries the dialog's text, any other button must say force stop. */
    private fun isForceStop(node: AccessibilityNodeInfo): Boolean {
        if (node.viewIdResourceName == AppConstants.button1Id) {
            return true
        }
        // A node without text is never taken for the force stop button.
        val text = node.text?.toString() ?: return false
        return text.equals(forceStopLabel(), ignoreCase = true)
    }

    /**
     * This is reached only when nothing was clicked. A disabled button that still shows the force
     * stop text means the app is stopped.
     */
    private fun hasDisabledForceStop(root: AccessibilityNodeInfo): Boolean {
        for (id in listOf(AppConstants.rightButtonId, AppConstants.button2NegativeId,
                AppConstants.leftButtonId, AppConstants.button1NegativeId)) {
            for (node in root.findAccessibilityNodeInfosByViewId(id)) {
                if (!node.isEnabled && node.text?.toString().equals(forceStopLabel(), ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /** The settings app's own "Force stop" text in the device's language. */
    private fun forceStopLabel(): String {
        // getIdentifier returns 0 when the string is missing. That case, and any failure to read
        // the settings app, fall back to the English label.
        try {
            val resources = packageManager.getResourcesForApplication(SETTINGS_PACKAGE)
            val id = resources.getIdentifier("force_stop", "string", SETTINGS_PACKAGE)
            if (id != 0) {
                return resources.getString(id)
            }
        } catch (e: Exception) {
        }
        return "Force stop"
    }

    /**
     * Nothing is in progress that would need stopping when feedback is interrupted.
     */
    override fun onInterrupt() {

    }

    companion object {
        private const val SETTINGS_PACKAGE = "com.android.settings"
    }
}
