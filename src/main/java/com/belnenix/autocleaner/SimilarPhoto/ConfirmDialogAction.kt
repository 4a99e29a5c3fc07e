/*
 * A (MaterialDialog) -> Unit callback that calls the activity's deleteCurrentImage when invoked;
 * the dialog argument is not used.
 */
package com.belnenix.autocleaner.SimilarPhoto

import com.afollestad.materialdialogs.MaterialDialog

class ConfirmDialogAction(private val activity: AlbumActivity) : Function1<MaterialDialog, Unit> {
    fun onConfirmClicked(dialog: MaterialDialog) {
        activity.deleteCurrentImage()
    }

    override fun invoke(dialog: MaterialDialog) {
        onConfirmClicked(dialog)
    }
}
