/*
 * Converts dimensions to pixels with the context's display metrics. dpToPx truncates, so at
 * density 2, 10.3 dp gives 20 px.
 */
package com.belnenix.autocleaner.AppLocker.util

import android.content.Context
import android.util.TypedValue

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp).toInt()
    }

    fun applyDimension(context: Context, unit: Int, value: Float): Float {
        return TypedValue.applyDimension(unit, value, context.resources.displayMetrics)
    }
}
