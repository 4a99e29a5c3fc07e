/*
 * One junk entry. Only the four-argument constructor sets path, and items whose path stays null
 * are skipped when cleaning.
 */
package com.belnenix.autocleaner.JunkClean

import android.graphics.drawable.Drawable

class JunkItem(
        val name: String?,
        val size: Long,
        var selected: Boolean
) {
    var path: String? = null
        private set
    var icon: Drawable? = null
    constructor(path: String, name: String, size: Long, selected: Boolean) : this(name, size, selected) {
        this.path = path
    }
}
