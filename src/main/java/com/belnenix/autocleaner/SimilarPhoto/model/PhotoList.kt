/*
 * Wraps a list of photos; reading photos before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.belnenix.autocleaner.SimilarPhoto.model

class PhotoList {
    lateinit var photos: ArrayList<Photo>
}
