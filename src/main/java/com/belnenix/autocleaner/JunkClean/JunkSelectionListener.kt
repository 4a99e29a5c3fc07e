/*
 * Callbacks for a junk item or a section header changing its checked state.
 */
package com.belnenix.autocleaner.JunkClean

interface JunkSelectionListener {

    fun onJunkItemChecked(junkItem: JunkItem, selectionSet: Boolean)

    fun onHeaderChecked(junkHeader: JunkHeader, selectionSet: Boolean)
}
