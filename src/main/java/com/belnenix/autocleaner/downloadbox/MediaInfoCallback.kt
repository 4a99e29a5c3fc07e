package com.belnenix.autocleaner.downloadbox

import extractor.MediaExtractor

/** Answer of the media extractor: downloads the page's video under the page's title. */
class MediaInfoCallback(private val activity: DownloadBoxActivity) : MediaExtractor.Callback {
    override fun onSuccess(info: MediaExtractor.MediaInfo) {
        val video = info.videoUrl
        when {
            video != null -> activity.startDownload(video, info.title ?: "", false)
            info.imageUrl != null -> ConnectRunnable.stop(activity) { activity.showNoVideoToast() }
            else -> ConnectRunnable.stop(activity) { activity.showNoMediaToast() }
        }
    }

    override fun onFailure(e: Exception) {
        ConnectRunnable.stop(activity) { activity.showNoMediaToast() }
    }
}
