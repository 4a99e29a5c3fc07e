// Replacement for Twitter Kit's core (com.twitter.sdk.android.core, not served): the set-up calls
// the app makes and TwitterCore.getInstance().apiClient.statusesService.show(id, ...), which fetches
// the tweet over HTTP. The API host is https://api.twitter.com unless the system property
// "downloadbox.host" (a setting shared with extractor.MediaExtractor) names another, e.g.
// http://127.0.0.1:8080 for runs and tests on this machine.
package com.twitter.sdk.android.core

import android.content.Context
import com.twitter.sdk.android.core.services.StatusesService

class TwitterAuthConfig(val consumerKey: String, val consumerSecret: String)

class DefaultLogger(val logLevel: Int)

class TwitterConfig private constructor(
    val context: Context,
    val logger: DefaultLogger?,
    val twitterAuthConfig: TwitterAuthConfig?,
    val debug: Boolean
) {
    class Builder(context: Context) {
        private val context = context.applicationContext
        private var logger: DefaultLogger? = null
        private var authConfig: TwitterAuthConfig? = null
        private var debug = false

        fun logger(logger: DefaultLogger): Builder = apply { this.logger = logger }
        fun twitterAuthConfig(authConfig: TwitterAuthConfig): Builder = apply { this.authConfig = authConfig }
        fun debug(debug: Boolean): Builder = apply { this.debug = debug }
        fun build(): TwitterConfig = TwitterConfig(context, logger, authConfig, debug)
    }
}

object Twitter {
    var config: TwitterConfig? = null
        private set

    @JvmStatic
    fun initialize(config: TwitterConfig) {
        this.config = config
    }
}

class TwitterCore private constructor() {
    val apiClient = TwitterApiClient()

    companion object {
        private val shared by lazy { TwitterCore() }

        @JvmStatic
        fun getInstance(): TwitterCore = shared
    }
}

class TwitterApiClient {
    val statusesService = StatusesService()

    companion object {
        const val HOST_SETTING = "downloadbox.host"

        fun host(): String = (System.getProperty(HOST_SETTING)?.takeIf { it.isNotBlank() }
            ?: "https://api.twitter.com").trimEnd('/')
    }
}

/** A request that runs on its own thread and answers on the main thread. */
interface Call<T> {
    fun enqueue(callback: Callback<T>)
}

class Result<T>(@JvmField val data: T)

open class TwitterException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

abstract class Callback<T> {
    abstract fun success(result: Result<T>)
    abstract fun failure(exception: TwitterException)
}
