package com.belnenix.autocleaner.downloadbox

import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.models.Tweet

/**
 * Answer of statuses/show: downloads the tweet's video or gif (its mp4 of the highest bitrate)
 * under the tweet id as file name.
 */
class TweetCallback(private val activity: DownloadBoxActivity, private val filename: String) : Callback<Tweet>() {
    override fun success(result: Result<Tweet>) {
        val media = result.data.extendedEntities?.media
        if (media.isNullOrEmpty()) {
            // Every dead end goes through ConnectRunnable.stop with the toast to show, so the
            // connecting state always ends.
            ConnectRunnable.stop(activity) { activity.showNoMediaToast() }
            return
        }
        // Only the first media entity is looked at; a tweet with several keeps the first one's
        // type and video.
        val entity = media[0]
        val variant = if (entity.type == "video" || entity.type == "animated_gif")
            // Of the mp4 variants the highest bitrate wins; other content types are dropped, and a
            // photo entity gives null.
            entity.videoInfo?.variants?.filter { it.contentType == "video/mp4" }?.maxByOrNull { it.bitrate }
        else null
        if (variant == null) {
            ConnectRunnable.stop(activity) { activity.showNoVideoToast() }
            return
        }
        activity.startDownload(variant.url, filename, false)
    }

    /**
     * A failed lookup is told to the user the same way as a tweet without media.
     */
    override fun failure(exception: TwitterException) {
        ConnectRunnable.stop(activity) { activity.showNoMediaToast() }
    }
}
