/*
 * A stateless singleton (MaterialDialog) -> Unit callback that dismisses whichever dialog it is
 * invoked with.
 */
package com.belnenix.autocleaner.SimilarPhoto

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : Function1<MaterialDialog, Unit> {
    fun dismissDialog(dialog: MaterialDialog) {
        dialog.dismiss()
    }

    override fun invoke(dialog: MaterialDialog) = dismissDialog(dialog)
}
