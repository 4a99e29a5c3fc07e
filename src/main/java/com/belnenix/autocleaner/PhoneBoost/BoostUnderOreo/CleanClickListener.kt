/*
 * Starts cleaning the selected apps. With none selected it shows a toast. With HelpService enabled
 * it needs overlay permission before it opens BoostWindowActivity with the package list and the
 * RAM total. Otherwise it hands over to launchAnimationAndFinishOf.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.belnenix.autocleaner.HelpService
import com.belnenix.autocleaner.util.OverlayPermissionHelper

/**
 * service is internal so that PermissionGrantCallback can reach it.
 */
internal class CleanClickListener(internal val service: DeepCleanActivityKillService) : View.OnClickListener {

    override fun onClick(view: View) {
        if (service.selectedPackages.size == 0) {
            Toast.makeText(service, "Please select at least one app", Toast.LENGTH_SHORT).show()
        } else {
            if (service.isAccessibilityServiceEnabled(service, HelpService::class.java)) {
                if (!OverlayPermissionHelper.isOverlayPermissionGranted(service)) {
                    OverlayPermissionHelper.showOverlayDialog(service, PermissionGrantCallback(this))
                    // The click stops here; PermissionGrantCallback handles the answer and does
                    // not itself open BoostWindowActivity.
                    return
                }

                val intent = Intent(service, BoostWindowActivity::class.java)
                intent.putStringArrayListExtra("packlist", service.selectedPackages)
                intent.putExtra("ram", DeepCleanActivityKillService.getRamSize(service))
                intent.putExtra("mFlag", 1)
                service.startActivity(intent)
            } else {
                DeepCleanActivityKillService.launchAnimationAndFinishOf(service)
            }
        }
    }
}
