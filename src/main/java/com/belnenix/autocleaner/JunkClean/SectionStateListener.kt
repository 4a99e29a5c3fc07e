package com.belnenix.autocleaner.JunkClean

/**
 * Here "selected" means expanded, not checked. Checkbox changes go through JunkSelectionListener
 * instead.
 */
open interface SectionStateListener {
    /**
     * Called when a section's selected state has changed.
     *
     * @param section The section whose "selected" state has changed.
     * @param selected Whether or not the section is now selected.
     */
    fun onSectionStateChanged(section: JunkHeader, selected: Boolean)
}
