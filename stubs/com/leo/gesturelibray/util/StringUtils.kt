// Replacement for the pattern-lock view library's string test (com.leo.gesturelibray, not served).
package com.leo.gesturelibray.util

object StringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
