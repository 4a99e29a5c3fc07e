/*
 * Click handler that calls copy on the popup's callback, then dismisses the popup.
 */
package com.belnenix.autocleaner.util

import android.view.View

internal class CopyClickListener(private val dialog: OperatePopupWindow) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.callback.copy()
        dialog.dismiss()
    }
}
