/*
 * Screen where the user types, pastes or shares a media link and starts its download. Any text in
 * the field goes through UrlTextWatcher to validateUrl and isSupportedUrl, which match fixed host
 * prefixes and record the match in hostType. The download button first offers an interstitial; if
 * one shows, the InterstitialCloseEvent subscriber resumes the flow, otherwise
 * checkPermissionAndDownload runs at once and asks for storage permission. The public fields
 * (downloadId, byte counts, progressPercent, progressTask, handler) are shared with helper classes
 * such as DownloadProgressTask. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.belnenix.autocleaner.downloadbox

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.material.snackbar.Snackbar
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.Module.InterstitialCloseEvent
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.Analytics
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore

import app.ads.InterstitialManager
import extractor.MediaExtractor
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_download_box.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.util.TimerTask

class DownloadBoxActivity : BaseActivity(), View.OnClickListener {
    /**
     * While true, checkPermissionAndDownload ignores every download request.
     */
    var downloading = false

    var downloadFile: File? = null
    /**
     * DownloadProgressTask filters its DownloadManager query by this id on each poll.
     */
    var downloadId: Long = 0
    /**
     * bytesSoFar, totalSize and progressPercent are overwritten by DownloadProgressTask on each
     * poll that finds an unfinished download.
     */
    var bytesSoFar: Long = 0
    var totalSize: Long = 0
    var progressPercent: Int = 0
    /**
     * Must be assigned before DownloadProgressTask reports success, because that task cancels it
     * through this field; reading it unassigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var progressTask: TimerTask
    private val youtubeHost = "https://youtu.be"
    private val instagramHost = "https://www.instagram.com"
    private val facebookHost = "https://www.facebook.com"
    private val twitterHost = "https://twitter.com"
    private val vimeoHost = "https://vimeo.com"
    /**
     * -1 until a URL matches; then 1 for Instagram, 2 for Facebook, 3 for Twitter and 4 for Vimeo.
     * Only a matching URL writes it.
     */
    var hostType = -1
    var downloadTitle = ""

    /**
     * DownloadProgressTask sends progress Messages here from its timer thread, with arg1 as the
     * percentage and obj as the title.
     */
    val handler: Handler = ProgressHandler(this)

    fun showNoMediaToast() {
        Toast.makeText(this, "The link entered do not contain any media", Toast.LENGTH_SHORT).show()
    }

    fun showNoVideoToast() {
        Toast.makeText(this, "URL entered do not contain any video or gif", Toast.LENGTH_SHORT).show()
    }

    var linkUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_box)
        // Registered here and unregistered in onDestroy, so InterstitialCloseEvent is received for
        // as long as the activity exists.
        EventBus.getDefault().register(this)

        setSupportActionBar(downbox_toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            downbox_toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp)
        }

        clear.setOnClickListener(this)
        paste.setOnClickListener(this)
        download.setOnClickListener(this)
        user_url.addTextChangedListener(UrlTextWatcher(user_url))
        image_use.setOnClickListener(ImageClickListener(this))
        // Twitter must be initialised before requestTwitterVideo calls TwitterCore.getInstance().
        setupTwitter()
        scrollView.setOnTouchListener(ScrollTouchListener(this))

    }

    /**
     * An empty field is not cleared again; it gets an error message instead.
     */
    private fun clearUrlField() {
        hideKeyboard()

        if (user_url.text.toString().length != 0) {
            user_url.setText("")
        } else {
            user_url.error = "Nothing to be cleared !!"
        }
    }

    fun pasteFromClipboard() {
        hideKeyboard()
        // The field is emptied first, so an unsupported clip leaves it blank. The empty text skips
        // validation in UrlTextWatcher.
        user_url.setText("")

        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip != null) {
            // Only the first clip item is read.
            val item = clip.getItemAt(0)
            val pasteData = item.text.toString()
            if (isSupportedUrl(pasteData)) {
                // Setting the text fires UrlTextWatcher, which validates the pasted URL again and
                // shows any error.
                user_url.setText("" + pasteData)
            } else {
                val snackbar = Snackbar.make(root, "No Url Found !!", Snackbar.LENGTH_LONG)
                snackbar.setAction("Action", null)
                snackbar.show()
            }
        }
    }

    private fun startDefaultDownload() {
        startDownload("", "", true)
    }


    /**
     * Touches views, so it must be called on the main thread; the connection work runs in
     * ConnectRunnable on a new thread.
     */
    fun startConnecting() {
        progress_connect.visibility = View.VISIBLE
        video_title.visibility = View.VISIBLE
        video_title.text = getString(R.string.connecting_to_server)

        val connectThread = Thread(ConnectRunnable(this))
        connectThread.start()
    }

    fun handleTwitterUrl() {
        if (user_url.text.length > 0 && user_url.text.toString().contains("twitter.com/")) {
            val tweetId = parseTweetId(user_url.text.toString())
            val filename = tweetId.toString()
            // A link whose id can't be parsed is silently ignored.
            if (tweetId != null) {
                requestTwitterVideo(tweetId, filename)
            }
        }
    }

    /**
     * The statuses/show lookup is enqueued asynchronously; TweetCallback gets the result together
     * with the filename.
     */
    private fun requestTwitterVideo(tweetId: Long?, filename: String) {
        val twitterCore = TwitterCore.getInstance()
        val twitterApiClient = twitterCore.apiClient
        val statusesService = twitterApiClient.statusesService
        val call = statusesService.show(tweetId, null, null, null)
        call.enqueue(TweetCallback(this, filename))
    }

    private fun parseTweetId(link: String): Long? {
        Log.d("TAG", "link is :" + link)
        var tweetId: Long? = null
        try {

            val temp = link.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[5]
            tweetId = java.lang.Long.parseLong(temp.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])

        } catch (e: Exception) {

        }

        return tweetId
    }


    /**
     * Called from the download button and after an interstitial closes. StoragePermissionListener
     * receives the permission result.
     */
    private fun checkPermissionAndDownload() {
        hideKeyboard()
        if (!downloading && validateUrl()) {
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(StoragePermissionListener(this))
        }
    }

    /**
     * Sets hostType as a side effect. A YouTube link shows a toast and returns false, as do all
     * other hosts.
     */
    fun isSupportedUrl(url: String): Boolean {
        if (url.startsWith(youtubeHost)) {
            Toast.makeText(this, "Youtube download is not supported for policy reasons", Toast.LENGTH_LONG).show()
        } else if (url.startsWith(instagramHost)) {
            hostType = 1
            return true
        } else if (url.startsWith(facebookHost)) {
            hostType = 2
            return true
        } else if (url.startsWith(twitterHost)) {
            hostType = 3
            return true
        } else if (url.startsWith(vimeoHost)) {
            hostType = 4
            return true
        }
        return false
    }

    /**
     * Sends the field's current text to MediaExtractor; the result reaches MediaInfoCallback.
     */
    fun fetchMediaInfo() {
        MediaExtractor.getInstance().extract(user_url.text.toString(), null, MediaInfoCallback(this))
    }

    fun showDownloadedDialog() {
        // The media scan broadcast of downloadFile's path lets other apps index the new file
        // before the OPEN/DELETE dialog appears.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadFile?.getAbsolutePath())))

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Video is downloaded.")
        builder.setMessage("Want to Delete/Open File ?")
        builder.setPositiveButton("OPEN", OpenFileClickListener(this))
        builder.setNegativeButton("DELETE", DeleteFileClickListener(this))
        val alert = builder.create()
        alert.show()
    }

    private fun hideKeyboard() {
        try {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view the !! throws; the catch turns that into a no-op.
            imm.hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), 0) // hide
        } catch (e: Exception) {
        }

    }

    private fun focusView(view: View) {
        // Only when focus is granted is the keyboard forced visible.
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. It resumes the
     * download request that onClick deferred while an ad was shown.
     */
    @Subscribe
    fun InterstitialCloseEvent(event: InterstitialCloseEvent) {
        checkPermissionAndDownload()
    }

    private fun setupTwitter() {

        val authConfig = TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET")

        val twitterConfig = TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build()

        Twitter.initialize(twitterConfig)
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it can also show an interstitial.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun validateUrl(): Boolean {
        // Trimming drops every character up to ' ', including spaces and control characters,
        // before the checks.
        val url = user_url.text.toString().trim({ it <= ' ' })

        if (url.isEmpty()) {
            input_layout_url.error = "Field can't be empty !!"
            focusView(user_url)
            return false
        } else if (!isSupportedUrl(url)) {
            input_layout_url.error = "Please Check the url !!"
            focusView(user_url)
            return false
        }
        // Clears the error left by an earlier failed check.
        input_layout_url.isErrorEnabled = false
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The interstitial is requested after super.onBackPressed() has started finishing the
        // activity.
        InterstitialManager.getInstance().showIfReady()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.paste -> {
                pasteFromClipboard()
            }
            R.id.clear -> {
                clearUrlField()
            }
            R.id.download -> {
                Analytics.getInstance(this).log("video_download")
                // When showIfReady returns true, the permission check is left to the
                // InterstitialCloseEvent subscriber.
                if (!InterstitialManager.getInstance().showIfReady()) {
                    checkPermissionAndDownload()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume reads getIntent(), so storing the new intent here lets a share that arrives
        // while the activity is open fill the field.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        val intent = intent
        val action = intent.action
        val type = intent.type

        // A shared intent fills the field once; its action is then cleared, so a later resume
        // keeps what the user has typed since.
        if (Intent.ACTION_SEND == action && type != null) {
            Log.d("TAG", "ACTION_SEND")
            if ("text/plain" == type) {
                Log.d("TAG", "ACTION_SEND2")
                handleSharedIntent(intent)
                intent.action = null
            }
        }

    }

    private fun handleSharedIntent(intent: Intent) {
        val link = intent.getStringExtra(Intent.EXTRA_TEXT)
        // The shared text is required; the !! throws outside the try when the extra is missing.
        Log.d("TAG", "shared text is :" + link!!)
        var clear = user_url.findViewById<Button>(R.id.clear)

        try {
            val split = link.split("\\ ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Multi-word shared text holds the link as its first word that starts with http; text
            // without one throws and is only logged.
            if (split.size > 1) {
                user_url.setText(link.split("\\ ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().first { it.startsWith("http") })
            } else {
                // A single word is used as-is, even if it doesn't start with http; "abc" fills the
                // field with "abc".
                user_url.setText(link.split("\\ ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])

            }
        } catch (e: Exception) {
            Log.d("TAG", "handleSharedText: " + e)
        }


    }

    /**
     * Posts DownloadStarter to the main thread, so callbacks on background threads can call it.
     * Empty url and title with silent true is what startDefaultDownload passes.
     */
    fun startDownload(url: String, title: String, silent: Boolean) {

        runOnUiThread(DownloadStarter(this
                , title
                , url
                , silent))

    }

    /**
     * Only an EditText with id user_url is handled; onCreate attaches one to that field.
     */
    internal inner class UrlTextWatcher constructor(view: EditText) : TextWatcher {

        private val urlView: View = view

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Runs validation on every edit that leaves text, so error text appears while typing and
         * hostType follows the current text; an emptied field (clear, paste) is checked at download.
         */
        override fun afterTextChanged(editable: Editable) {
            when (urlView.id) {
                R.id.user_url -> {
                    if (editable.isNotEmpty()) validateUrl()
                }
            }
        }
    }

}
