/*
 * Receives the summed size of all selected junk items whenever a selection changes.
 */
package com.belnenix.autocleaner.JunkClean

open interface LoadingSizeListener {
    fun onSizeChanged(totalSize: Long)
}
