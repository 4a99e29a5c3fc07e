package com.belnenix.autocleaner

import android.Manifest
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnenix.autocleaner.downloadbox.DownloadBoxActivity
import com.belnenix.autocleaner.downloadbox.DownloadBoxUtils
import com.google.android.material.textfield.TextInputLayout
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class DownloadBoxTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var host: String

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, so parallel runs cannot clash.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        fun page(path: String, body: String) = server.createContext(path) { x ->
            val bytes = body.toByteArray()
            // The exact body length is sent, so clients can read to the end without chunking.
            x.sendResponseHeaders(200, bytes.size.toLong())
            x.responseBody.use { it.write(bytes) }
        }
        // The og:video path is relative. The request must resolve it against this server's
        // address.
        page("/p/video/", """<html><head><meta property="og:title" content="Beach Sunset">
            <meta property="og:video" content="/media/beach.mp4"></head></html>""")
        page("/p/photo/", """<html><head><meta property="og:image" content="/media/beach.jpg"></head></html>""")
        // Two mp4 variants. The higher bitrate (2176000 over 832000) is the one expected to
        // download.
        page("/1.1/statuses/show.json", """{"id": 123, "extended_entities": {"media": [{"type": "video",
            "video_info": {"variants": [{"bitrate": 832000, "content_type": "video/mp4", "url": "http://v/low.mp4"},
            {"bitrate": 2176000, "content_type": "video/mp4", "url": "http://v/high.mp4"}]}}]}}""")
        server.start()
        host = "http://127.0.0.1:${server.address.port}"
        // The download code is pointed at this server through this property, in place of each
        // site's real host.
        System.setProperty("downloadbox.host", host)
    }

    @After
    fun stop() {
        // Cleared before the server stops, so later tests see no override.
        System.clearProperty("downloadbox.host")
        server.stop(0)
    }

    private fun open(intent: Intent = Intent(app, DownloadBoxActivity::class.java)) =
        Robolectric.buildActivity(DownloadBoxActivity::class.java, intent).setup().get()

    private fun download(activity: DownloadBoxActivity, address: String) {
        activity.findViewById<EditText>(R.id.user_url).setText(address)
        activity.findViewById<TextView>(R.id.download).performClick()
    }

    private fun downloads() = shadowOf(app.getSystemService(DownloadManager::class.java))

    /** Storage granted, the address downloaded: the one DownloadManager request it made. */
    private fun requested(activity: DownloadBoxActivity, address: String): ShadowDownloadManager.ShadowRequest {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        download(activity, address)
        // The page fetch runs off the main thread. Waiting for exactly one request also shows no
        // second one was made.
        until("the request") { downloads().requestCount == 1 }
        return shadowOf(downloads().getRequest(activity.downloadId))
    }

    @Test
    fun aVideoPageIsDownloadedWithItsProgressAndEndsInTheOpenDeleteDialog() {
        val activity = open()
        val request = requested(activity, "https://www.instagram.com/p/video/")
        assertEquals("$host/media/beach.mp4", request.uri.toString())
        // The og:title "Beach Sunset" becomes "Beach_Sunset.mp4": the space turns into an
        // underscore and the extension comes from the video.
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/Download/Beach_Sunset.mp4"))

        request.totalSize = 1000
        request.bytesSoFar = 400
        request.status = DownloadManager.STATUS_RUNNING
        val title = activity.findViewById<TextView>(R.id.video_title)
        // 400 of 1000 bytes is shown as 40 %.
        until("40 %") { title.text.toString() == "Beach_Sunset.mp4: 40%" }

        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Success ends the download, shows the open/delete dialog and stores the last download
        // time.
        until("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Want to Delete/Open File ?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(activity.downloading)
        assertTrue(DownloadBoxUtils.getLastTime() > 0)
    }

    @Test
    fun aTweetDownloadsItsBestMp4UnderItsId() {
        // The "?s=20" query does not change the tweet id, and the file is named after the id.
        val request = requested(open(), "https://twitter.com/someone/status/123?s=20")
        assertEquals("http://v/high.mp4", request.uri.toString())
        assertEquals("123.mp4", request.title)
    }

    @Test
    fun youTubeAnEmptyFieldAndARefusedPermissionStartNoDownload() {
        val activity = open()
        download(activity, "https://youtu.be/abc")
        // A YouTube address is turned down before any permission request or fetch.
        assertEquals("Youtube download is not supported for policy reasons", ShadowToast.getTextOfLatestToast())
        val layout = activity.findViewById<TextInputLayout>(R.id.input_layout_url)
        assertEquals("Please Check the url !!", layout.error)
        // Whitespace alone counts as an empty field.
        download(activity, "  ")
        assertEquals("Field can't be empty !!", layout.error)

        download(activity, "https://vimeo.com/1")
        val fragment = activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        // -1 is PackageManager.PERMISSION_DENIED. It is fed straight to the RxPermissions fragment
        // that asked.
        fragment.onRequestPermissionsResult(42, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1))
        assertEquals("Storage permission is needed to save the video", ShadowToast.getTextOfLatestToast())
        assertEquals(0, downloads().requestCount)
    }

    @Test
    fun pagesWithoutAVideoAreToldApart() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open()
        download(activity, "https://www.facebook.com/p/photo/")
        until("the photo answer") { ShadowToast.getTextOfLatestToast() == "URL entered do not contain any video or gif" }
        // No context serves this path, so the server answers 404. That gets a different message
        // from a page without video.
        download(activity, "https://www.facebook.com/p/missing/")
        until("the missing answer") { ShadowToast.getTextOfLatestToast() == "The link entered do not contain any media" }
        assertEquals(0, downloads().requestCount)
    }

    @Test
    fun addressRulesForPasteAndShare() {
        val activity = open()
        // Each supported host sets its own hostType.
        assertTrue(activity.isSupportedUrl("https://www.instagram.com/p/1") && activity.hostType == 1)
        assertTrue(activity.isSupportedUrl("https://www.facebook.com/v/1") && activity.hostType == 2)
        assertTrue(activity.isSupportedUrl("https://twitter.com/a/status/1") && activity.hostType == 3)
        assertTrue(activity.isSupportedUrl("https://vimeo.com/1") && activity.hostType == 4)
        assertFalse(activity.isSupportedUrl("https://example.com/v.mp4"))

        val field = activity.findViewById<EditText>(R.id.user_url)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://vimeo.com/42"))
        activity.findViewById<TextView>(R.id.paste).performClick()
        assertEquals("https://vimeo.com/42", field.text.toString())
        clipboard.setPrimaryClip(ClipData.newPlainText("", "just words"))
        activity.findViewById<TextView>(R.id.paste).performClick()
        // A paste that is not a supported address leaves the field empty.
        assertEquals("", field.text.toString())

        val shared = open(Intent(app, DownloadBoxActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Watch this on Instagram https://www.instagram.com/p/9"))
        assertEquals("https://www.instagram.com/p/9", shared.findViewById<EditText>(R.id.user_url).text.toString())
        val short = open(Intent(app, DownloadBoxActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "See https://vimeo.com/7 today"))
        assertEquals("https://vimeo.com/7", short.findViewById<EditText>(R.id.user_url).text.toString())
    }
}
