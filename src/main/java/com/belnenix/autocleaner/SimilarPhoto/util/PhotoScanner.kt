package com.belnenix.autocleaner.SimilarPhoto.util

import android.content.Context
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.belnenix.autocleaner.SimilarPhoto.model.Photo
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Finds the photos on the device's external storage: every non-empty image file outside hidden
 * folders, newest first, with its md5, its modified time and the time it was taken (EXIF
 * DateTimeOriginal; 0 when the file has none).
 */
object PhotoScanner {
    private val extensions = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic")

    fun scan(context: Context): List<Photo> {
        val photos = ArrayList<Photo>()
        walk(Environment.getExternalStorageDirectory(), photos)
        photos.sortByDescending { it.modifiedTime }
        return photos
    }

    private fun walk(dir: File, out: MutableList<Photo>) {
        for (file in dir.listFiles() ?: return) {
            if (file.name.startsWith(".")) continue
            if (file.isDirectory) {
                walk(file, out)
            } else if (file.extension.lowercase(Locale.US) in extensions && file.length() > 0) {
                photoOf(file)?.let { out.add(it) }
            }
        }
    }

    /** The photo of a file, or null when the file cannot be read. */
    private fun photoOf(file: File): Photo? {
        val photo = Photo()
        try {
            photo.md5 = md5(file)
        } catch (e: IOException) {
            return null
        }
        photo.path = file.absolutePath
        photo.name = file.name
        photo.size = file.length()
        photo.modifiedTime = file.lastModified()
        photo.capturedTime = capturedTime(file)
        return photo
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun capturedTime(file: File): Long = try {
        val taken = ExifInterface(file.absolutePath).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
        if (taken == null) 0 else SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken)?.time ?: 0
    } catch (e: Exception) {
        0
    }
}
