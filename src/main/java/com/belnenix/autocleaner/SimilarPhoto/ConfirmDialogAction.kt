package com.belnenix.autocleaner.SimilarPhoto

class ConfirmDialogAction(private val activity: AlbumActivity) : Function1<b.a.a.c_2, Unit> {
    /**
     * The dialog argument is unused; confirming deletes the current image.
     */
    public fun onConfirmClicked(dialog: b.a.a.c_2) {
        activity.deleteCurrentImage()
    }

    public override fun invoke(p1: b.a.a.c_2): Unit {
        onConfirmClicked(p1)
    }
}
