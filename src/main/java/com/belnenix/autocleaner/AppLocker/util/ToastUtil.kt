/*
 * Shows short toasts centred horizontally, 64 dp above the bottom edge. One cached Toast is
 * reused, so a new message replaces its text instead of queueing another toast.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    /**
     * Shared by all callers; it stays null until the first showToast creates it with that call's
     * context.
     */
    private var toast: Toast? = null
    fun showToast(context: Context, charSequence: CharSequence) {
        if (toast == null) {
            toast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(charSequence)
        }
        toast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0,
                DensityUtils.dpToPx(context, 64f))
        toast!!.show()
    }

    fun showToastRes(context: Context, res: Int) {
        showToast(context, context.resources.getText(res))
    }
}
