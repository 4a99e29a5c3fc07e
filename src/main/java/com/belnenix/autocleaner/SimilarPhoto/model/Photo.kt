/*
 * Mutable holder for one photo's fields: strings start null, numbers start at zero.
 */
package com.belnenix.autocleaner.SimilarPhoto.model

class Photo {
    var path: String? = null
    var name: String? = null
    var md5: String? = null
    var size: Long = 0
    var modifiedTime: Long = 0
    var capturedTime: Long = 0
}
