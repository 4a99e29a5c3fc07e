// Replacement for extractor.MediaExtractor (not served): fetches a video page over HTTP and reads
// the media it names from the page's Open Graph tags (og:video, og:image, og:title; else <title>).
// When the system property "downloadbox.host" (a setting shared with the Twitter Kit replacement)
// names a host, e.g. http://127.0.0.1:8080, the page is fetched from that host with the page
// address's path and query, so runs and tests use a server on this machine.
package extractor

import java.net.HttpURLConnection
import java.net.URL

class MediaExtractor private constructor() {

    /** Answers on the extractor's own thread. */
    interface Callback {
        fun onSuccess(info: MediaInfo)
        fun onFailure(e: Exception)
    }

    /** videoUrl and imageUrl are absolute, or null when the page names none. */
    class MediaInfo(val title: String?, val videoUrl: String?, val imageUrl: String?)

    fun extract(url: String, headers: Map<String, String>?, callback: Callback) {
        Thread {
            val info = try {
                read(url, headers)
            } catch (e: Exception) {
                callback.onFailure(e)
                return@Thread
            }
            callback.onSuccess(info)
        }.start()
    }

    private fun read(url: String, headers: Map<String, String>?): MediaInfo {
        val address = pageAddress(url)
        val connection = URL(address).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        val html = try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw java.io.IOException("HTTP ${connection.responseCode} for $address")
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
        val base = URL(address)
        fun absolute(s: String?) = s?.takeIf { it.isNotBlank() }?.let { URL(base, it).toString() }
        val title = meta(html, "og:title")
            ?: Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim()
        val video = meta(html, "og:video:secure_url") ?: meta(html, "og:video:url") ?: meta(html, "og:video")
        return MediaInfo(title, absolute(video), absolute(meta(html, "og:image")))
    }

    private fun meta(html: String, property: String): String? {
        for (tag in Regex("<meta\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(html)) {
            val attrs = Regex("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").findAll(tag.value)
                .associate { it.groupValues[1].lowercase() to (it.groupValues[3].ifEmpty { it.groupValues[4] }) }
            if ((attrs["property"] ?: attrs["name"]) == property) {
                return attrs["content"]?.replace("&amp;", "&")
            }
        }
        return null
    }

    companion object {
        const val HOST_SETTING = "downloadbox.host"

        private val shared by lazy { MediaExtractor() }

        @JvmStatic
        fun getInstance(): MediaExtractor = shared

        /** The address the page is fetched from: the page's own, or the set host's. */
        fun pageAddress(url: String): String {
            val host = System.getProperty(HOST_SETTING)?.takeIf { it.isNotBlank() } ?: return url
            val page = URL(url)
            return host.trimEnd('/') + (page.path.ifEmpty { "/" }) + (page.query?.let { "?$it" } ?: "")
        }
    }
}
