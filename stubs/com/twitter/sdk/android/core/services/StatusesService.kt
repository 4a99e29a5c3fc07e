// Replacement for Twitter Kit's StatusesService (not served): statuses/show fetches one tweet as
// JSON over HTTP from TwitterApiClient.host() and reads its media.
package com.twitter.sdk.android.core.services

import android.os.Handler
import android.os.Looper
import com.twitter.sdk.android.core.Call
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.models.Tweet
import java.net.HttpURLConnection
import java.net.URL

class StatusesService {

    fun show(id: Long?, trimUser: Boolean?, includeMyRetweet: Boolean?, includeEntities: Boolean?): Call<Tweet> =
        object : Call<Tweet> {
            override fun enqueue(callback: Callback<Tweet>) {
                val main = Handler(Looper.getMainLooper())
                Thread {
                    try {
                        // trimUser, includeMyRetweet and includeEntities are ignored here, unlike
                        // Twitter Kit, which sends them as query parameters.
                        val tweet = Tweet.fromJson(get("${TwitterApiClient.host()}/1.1/statuses/show.json?id=$id&tweet_mode=extended"))
                        main.post { callback.success(Result(tweet)) }
                    } catch (e: Exception) {
                        val exception = e as? TwitterException ?: TwitterException(e.toString(), e)
                        main.post { callback.failure(exception) }
                    }
                }.start()
            }
        }

    private fun get(address: String): String {
        val connection = URL(address).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw TwitterException("HTTP ${connection.responseCode} for $address")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
