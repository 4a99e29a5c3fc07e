// Replacement for Twitter Kit's tweet model (com.twitter.sdk.android.core.models, not served): the
// fields of a statuses/show answer that name the tweet's media.
package com.twitter.sdk.android.core.models

import org.json.JSONArray
import org.json.JSONObject

/**
 * Only extended_entities is read; Twitter Kit's Tweet also carries ids, text, user and other
 * fields.
 */
class Tweet(@JvmField val extendedEntities: TweetEntities?) {
    companion object {
        fun fromJson(json: String): Tweet {
            val o = JSONObject(json)
            val entities = o.optJSONObject("extended_entities")?.let { e ->
                TweetEntities(list(e.optJSONArray("media")) { m ->
                    MediaEntity(m.optString("type"),
                        m.optJSONObject("video_info")?.let { v ->
                            VideoInfo(list(v.optJSONArray("variants")) {
                                VideoInfo.Variant(it.optLong("bitrate"), it.optString("content_type"), it.optString("url"))
                            })
                        })
                })
            }
            return Tweet(entities)
        }

        private fun <T> list(a: JSONArray?, read: (JSONObject) -> T): List<T> =
            if (a == null) emptyList() else (0 until a.length()).map { read(a.getJSONObject(it)) }
    }
}

class TweetEntities(@JvmField val media: List<MediaEntity>)

/** type: "photo", "video" or "animated_gif". */
class MediaEntity(@JvmField val type: String, @JvmField val videoInfo: VideoInfo?)

class VideoInfo(@JvmField val variants: List<Variant>) {
    class Variant(@JvmField val bitrate: Long, @JvmField val contentType: String, @JvmField val url: String)
}
