/*
 * Answers the overlay permission dialog raised by CleanClickListener. On confirmation it requests
 * the permission; on refusal it takes the same fallback path as a disabled accessibility service.
 */
package com.belnenix.autocleaner.PhoneBoost.BoostUnderOreo

import com.belnenix.autocleaner.util.ConfirmDialogFragment
import com.belnenix.autocleaner.util.OverlayPermissionHelper

internal class PermissionGrantCallback(private val owner: CleanClickListener) : ConfirmDialogFragment.ConfirmListener {

    override fun onConfirm(confirmed: Boolean) {
        if (confirmed) {
            OverlayPermissionHelper.requestOverlayPermission(owner.service)
        } else {
            DeepCleanActivityKillService.launchAnimationAndFinishOf(owner.service)
        }
    }
}
