package com.belnenix.autocleaner.SimilarPhoto.util

import android.content.Context
import com.belnenix.autocleaner.SimilarPhoto.model.Photo
import com.belnenix.autocleaner.SimilarPhoto.model.PhotoList

/**
 * Groups the alike photos. Two photos are alike when their contents are the same (equal md5) or
 * both have a capture time and were taken at most BURST_MS apart; a photo alike to any photo of a
 * group belongs to that group. Only groups of two or more are returned, ordered by their first
 * photo in the given list, each in the list's order.
 */
object PhotoGrouper {
    const val BURST_MS = 5_000L

    fun group(context: Context, photos: List<Photo>): List<PhotoList> {
        val parent = IntArray(photos.size) { it }
        fun root(i: Int): Int {
            var r = i
            while (parent[r] != r) r = parent[r]
            return r
        }
        fun join(a: Int, b: Int) {
            val ra = root(a)
            val rb = root(b)
            if (ra != rb) parent[maxOf(ra, rb)] = minOf(ra, rb)
        }

        val firstWithMd5 = HashMap<String, Int>()
        photos.forEachIndexed { i, photo ->
            val md5 = photo.md5 ?: return@forEachIndexed
            val first = firstWithMd5[md5]
            if (first == null) firstWithMd5[md5] = i else join(first, i)
        }
        val taken = photos.indices.filter { photos[it].capturedTime > 0 }.sortedBy { photos[it].capturedTime }
        for (k in 1 until taken.size) {
            if (photos[taken[k]].capturedTime - photos[taken[k - 1]].capturedTime <= BURST_MS) join(taken[k - 1], taken[k])
        }

        val groups = LinkedHashMap<Int, ArrayList<Photo>>()
        photos.forEachIndexed { i, photo -> groups.getOrPut(root(i)) { ArrayList() }.add(photo) }
        return groups.values.filter { it.size > 1 }.map { PhotoList().apply { this.photos = it } }
    }
}
