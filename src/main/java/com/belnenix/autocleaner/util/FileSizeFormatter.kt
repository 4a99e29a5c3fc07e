package com.belnenix.autocleaner.util

import java.util.Locale

/**
 * Formats byte counts for display, in steps of 1024.
 */
object FileSizeFormatter {
    /**
     * Binary units: 1 KB is 1024 bytes, 1 MB 1048576 and 1 GB 1073741824.
     */
    private const val KB = 1024L
    private const val MB = KB * 1024
    private const val GB = MB * 1024
    private const val TB = GB * 1024

    /** For example 1536 gives "1.50 KB" and 3221225472 gives "3.00 GB"; below 1 KB the bytes show as "512 B". */
    fun formatSize(size: Long): String = when {
        // Checked from the largest unit down; Locale.US keeps a dot as decimal separator in every
        // device language. A negative size falls through to bytes, e.g. "-5 B".
        size >= TB -> String.format(Locale.US, "%.2f TB", size.toDouble() / TB)
        size >= GB -> String.format(Locale.US, "%.2f GB", size.toDouble() / GB)
        size >= MB -> String.format(Locale.US, "%.2f MB", size.toDouble() / MB)
        size >= KB -> String.format(Locale.US, "%.2f KB", size.toDouble() / KB)
        else -> "$size B"
    }

    /**
     * The number alone, for a screen that shows the unit beside it: MB up to 1 GB, GB above (the
     * caller switches its unit label to GB at the same point). For example 524288000 gives
     * "500.00" and 2147483648 gives "2.00".
     */
    fun formatSizeWithoutUnit(size: Long): String =
        if (size > GB) String.format(Locale.US, "%.2f", size.toDouble() / GB)
        else String.format(Locale.US, "%.2f", size.toDouble() / MB)
}
