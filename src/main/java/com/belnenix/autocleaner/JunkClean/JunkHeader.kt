/*
 * Section header data: selected decides whether its items are listed, and mode holds the checkbox
 * state.
 */
package com.belnenix.autocleaner.JunkClean

class JunkHeader(
        val title: String?,
        val size: Long,
        var selected: Boolean,
        var mode: Int) {
}
