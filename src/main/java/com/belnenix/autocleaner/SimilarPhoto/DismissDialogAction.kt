package com.belnenix.autocleaner.SimilarPhoto

object DismissDialogAction : Function1<b.a.a.c_2, Unit> {
    fun dismissDialog(dialog: b.a.a.c_2) {
        // Closes the dialog without deleting anything.
        dialog.dismiss()
    }

    override fun invoke(p1: b.a.a.c_2) = dismissDialog(p1)
}
