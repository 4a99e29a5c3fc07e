/*
 * Click handler that calls ok on the popup's callback, then dismisses the popup.
 */
package com.belnenix.autocleaner.util

import android.view.View

internal class OkClickListener(private val dialog: OperatePopupWindow) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.callback.ok()
        dialog.dismiss()
    }
}
