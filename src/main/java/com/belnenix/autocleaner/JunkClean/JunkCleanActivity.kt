/*
 * Scans primary external storage for app cache folders under Android/data, empty folders, .apk
 * files and .log files, then measures the private dirty memory of running services, totals each
 * category and shows the results as four list sections. ScanTask does the scan and measuring on a
 * worker thread once storage permission is held, and then builds the list on the UI thread. Both
 * steps share the size fields and path maps of the activity. Progress reaches the screen as
 * delayed Handler messages. onStop sets a flag that aborts the storage walk.
 */
package com.belnenix.autocleaner.JunkClean

import android.Manifest
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.Module.RunServiceModel
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.FileSizeFormatter
import com.belnenix.autocleaner.util.SystemUtils

import kotlinx.android.synthetic.main.democlen.*

import java.io.File

/**
 * Passes itself to JunkListAdapter as that adapter's third argument.
 */
class JunkCleanActivity : BaseActivity(), LoadingSizeListener {



    override fun onBackPressed() {
        super.onBackPressed()
    }
    /**
     * Static entry points that let other classes reach the private deleteOrMeasure, appMemoryItems
     * and scanned members of a given activity instance.
     */
    companion object {
        var logTag = "JunkCleanActivity"

        fun deleteOrMeasureFile(activity: JunkCleanActivity, delete: Boolean, file: File) {
            activity.deleteOrMeasure(delete, file)
        }

        fun getAppMemoryItems(activity: JunkCleanActivity): ArrayList<RunServiceModel>? {
            return activity.appMemoryItems
        }

        fun setScanned(activity: JunkCleanActivity, scanned: Boolean) {
            activity.scanned = scanned
        }
    }

    /**
     * Null until populateJunkList runs after the scan.
     */
    var junkAdapter: JunkListAdapter? = null
        private set

    /**
     * Serves as a per-folder accumulator for calculateTotals and deleteOrMeasure(false). After
     * calculateTotals it holds the sum of every cacheSizes value.
     */
    private var cacheSize: Long = 0

    private var emptyFileSize: Long = 0

    private var apkSize: Long = 0

    private var logSize: Long = 0

    private var memorySize: Long = 0

    /**
     * calculateTotals sets this to the sum of all five categories, onSizeChanged later replaces
     * it, and onResume shows it when it is nonzero.
     */
    var totalSize: Long = 0
        private set

    var progressSize: Long = 0

    /**
     * Null until doInBackground stores the result of scanRunningApps. calculateTotals and
     * populateJunkList dereference it with !!, so they must run after that.
     */
    private var appMemoryItems: ArrayList<RunServiceModel>? = null

    /**
     * Folders matched in scanDirectory; calculateTotals measures each one into cacheSizes, keyed
     * by the same absolute path. The maps below map absolute paths to bytes.
     */
    private val cachePaths = ArrayList<String>()
    private val cacheSizes = HashMap<String, Long>()
    private val apkFiles = HashMap<String, Long>()
    private val emptyFiles = HashMap<String, Long>()
    private val logFiles = HashMap<String, Long>()
    /**
     * onCreate starts a scan only while this is false.
     */
    private var scanned = false
    private var scanTask: ScanTask? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.democlen)
        setSupportActionBar(junk_toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            junk_toolbar!!.setNavigationIcon(R.drawable.ic_back)
        }
        // The radar starts spinning before the scan, so it turns while scanning.
        startRadarAnimation()
        if (!scanned) {

            startScan()
        }

        clean.setOnClickListener(CleanClickListener(this))
    }

    /**
     * The home arrow closes the screen, and the result of super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> { }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the storage request code is handled. A grant starts the scan, here on AsyncTask's
     * default serial executor. A denial shows a toast and closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            storagePermissionRequestCode -> {
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanTask = ScanTask()
                    scanTask!!.execute()
                } else {
                    Toast.makeText(this,"Please give permission to complete clean !", Toast.LENGTH_SHORT).show()
                    finish()

                }
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Skipped while the total is 0, as before the first scan finishes.
        if (totalSize != 0L) {

            loading_size!!.text =  FileSizeFormatter.formatSize(totalSize)

        }

    }

    override fun onStop() {
        super.onStop()
        // scanDirectory throws on its next call, which ends the storage walk. doInBackground
        // catches that, so memory scanning and totals still run.
        stopped = true

    }

    /**
     * With permission already held, the scan starts at once on AsyncTask's thread pool. Otherwise
     * it waits for onRequestPermissionsResult with code 777.
     */
    private fun startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scanTask = ScanTask()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                scanTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }

        } else {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    storagePermissionRequestCode)
        }

    }

    /**
     * Runs on the scan's background thread after the scan, so measuring cache folders never
     * blocks the UI. The size fields are only ever added to, so calling this twice would double
     * them.
     */
    private fun calculateTotals() {
        for (item in appMemoryItems!!) {
            // appRam is in bytes, because getPrivateDirtyBytes converts KiB.
            memorySize += item.appRam!!
        }
        for (apk in apkFiles) {
            apkSize += apk.value
        }
        Log.d(logTag, "Obsolete Apk: " + FileSizeFormatter.formatSize(apkSize))
        for (emptyFile in emptyFiles) {
            emptyFileSize += emptyFile.value
        }
        for (logFile in logFiles) {
            logSize += logFile.value
        }
        // Each cache folder is measured on its own. Direct files add here and subfolders add
        // through deleteOrMeasure(false), both into cacheSize, which is stored for that path and
        // reset to 0. A folder with a 3 KB file and a subfolder holding 5 KB stores 8 KB.
        for (path in cachePaths) {
            val file = File(path)
            for (child in file.listFiles() ?: emptyArray()) {

                if (child.isDirectory) {
                    deleteOrMeasure(false, child)
                } else {
                    cacheSize += child.length()
                }
            }

            cacheSizes[path] = cacheSize
            postSizeMessage(cacheSize, 2)
            cacheSize = 0
        }
        // cacheSize is 0 after the loop, so this leaves it at the sum over all folders.
        for ((_, value) in cacheSizes) {
            cacheSize += value
        }

        totalSize = logSize + emptyFileSize + apkSize + cacheSize + memorySize
    }


    // Deletes the file tree when delete is true, otherwise adds the sizes of its files to cacheSize
    private fun deleteOrMeasure(delete: Boolean, file: File) {
        if (delete) {
            if (!file.isDirectory) {
                file.delete()
            } else {
                // A folder that cannot be listed is treated as empty.
                if (file.list().isNullOrEmpty()) {
                    file.delete()
                } else {
                    // Only the contents are removed; this folder itself stays in place even after
                    // it is emptied.
                    val files = file.listFiles()
                    for (onFile in files) {
                        deleteOrMeasure(true, onFile)
                    }
                }
            }
        } else {
            // A folder that cannot be listed adds nothing.
            for (onFile in file.listFiles() ?: emptyArray()) {
                if (onFile.isDirectory) {
                    deleteOrMeasure(false, onFile)
                } else {
                    cacheSize += onFile.length()
                }
            }
        }

    }

    /**
     * Asks ActivityManager for up to 200 running services and skips the services of this app. It
     * also skips packages for which SystemUtils.isNotSystemApp returns false. It sums the memory
     * of each remaining package over its services and returns one RunServiceModel per package with
     * its label and icon.
     */
    fun scanRunningApps(context: Context): ArrayList<RunServiceModel> {
        val appMemoryItems = ArrayList<RunServiceModel>()
        var pm = context.getPackageManager()
        val memoryMap = HashMap<String, Long>()
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val services = am.getRunningServices(200)
        for (service in services) {
            val componentName = service.service
            val packageName = componentName.getPackageName()
            // Reported as a what = 1 message, so the package name shows as the current scan item.
            postSizeMessage(packageName, 1)
            pm = context.getPackageManager()
            if (packageName != getApplication().getPackageName()) {
                try {
                    val aiTarget = pm.getApplicationInfo(packageName, 0)
                    if (!SystemUtils.isNotSystemApp(aiTarget)) {
                        continue
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                val memory = getPrivateDirtyBytes(service.pid, am)
                postSizeMessage(memory, 2)
                // A package with services of 4 MB and 6 MB ends up with 10 MB.
                if (memoryMap[packageName] != null) {

                    memoryMap[packageName] = memoryMap[packageName]!! + memory
                } else {
                    memoryMap[packageName] = memory
                }
            }
        }
        for ((pack, memory) in memoryMap) {
            try {
                val applicationInfo = pm.getApplicationInfo(pack, 0)
                appMemoryItems.add(RunServiceModel(applicationInfo.loadLabel(pm).toString(), applicationInfo.loadIcon(pm), null, pack, memory, 0, null))
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        return appMemoryItems
    }

    private fun getPrivateDirtyBytes(pid: Int, am: ActivityManager): Long {
        val memI = am.getProcessMemoryInfo(intArrayOf(pid))[0]
        // totalPrivateDirty is in kilobytes, so 2048 becomes 2,097,152 bytes.
        val memory = memI.totalPrivateDirty * 1024L

        return memory
    }




    private fun stripStoragePrefix(file: String): String {
        // With storage at /sdcard, /sdcard/Download becomes Download for the progress text.
        return file.replace(Environment.getExternalStorageDirectory().absolutePath + "/", "")
    }

    private var stopped = false

    /**
     * Recursive walk that fills cachePaths, emptyFiles, apkFiles and logFiles.
     */
    @Throws(RuntimeException::class)
    private fun scanDirectory(root: File) {
        postSizeMessage(stripStoragePrefix(root.absolutePath), 1)
        if (stopped) {

            // The throw unwinds the whole recursion up to the catch in doInBackground.
            throw RuntimeException("stop process!")
        }
        // listFiles returns null for unreadable paths and plain files, and such a path is ignored.
        val files = root.listFiles()
        if (files != null) {
            // Any folder named cache at any depth below Android/data matches, and it is recorded
            // without descending into it. calculateTotals measures it later.
            if (root.absolutePath.startsWith(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/") && root.absolutePath.endsWith("/cache")) {
                cachePaths.add(root.absolutePath)
            } else {
                if (files.size == 0) {
                    // The stored size is File.length of a folder, a value the File API leaves
                    // unspecified for directories.
                    emptyFiles[root.absolutePath] = root.length()
                    postSizeMessage(root.length(), 2)

                } else {
                    for (onFile in files) {
                        if (onFile.isDirectory) {
                            scanDirectory(onFile)
                        } else {
                            // The suffix tests are case-sensitive, so a file ending in .APK or
                            // .LOG is not recorded.
                            if (onFile.name.endsWith(".apk")) {
                                Log.d(logTag, "openFile: " + onFile.absolutePath)
                                apkFiles[onFile.absolutePath] = onFile.length()
                                postSizeMessage(onFile.length(), 2)
                            } else {
                                // Matches the ".log" extension.
                                if (onFile.name.endsWith(".log")) {
                                    logFiles[onFile.absolutePath] = onFile.length()
                                    postSizeMessage(onFile.length(), 2)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSizeChanged(size: Long) {
        Log.d(logTag, "loadingJunkSize2:" + size)
        // The clean button hands this total of the ticked items to the animation screen.
        totalSize = size

        loading_size!!.text = FileSizeFormatter.formatSize(size)

    }




    /**
     * An inner class, so it reads and writes the fields of the activity. onPreExecute and
     * onPostExecute run on the UI thread and doInBackground on a worker.
     */
    private inner class ScanTask : AsyncTask<Void, Int, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
            clean!!.visibility = View.GONE
            scan_layout!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            val root = Environment.getExternalStorageDirectory()
            try {
                scanDirectory(root)
            } catch (ex: Exception) {
                Log.e(logTag, "Exception: " + ex.message)
            }
            // This must precede calculateTotals, which dereferences appMemoryItems.
            appMemoryItems = scanRunningApps(this@JunkCleanActivity)
            calculateTotals()
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            clean!!.visibility = View.VISIBLE
            loading_text!!.visibility = View.GONE
            scan_layout!!.visibility = View.GONE
            // Runs after calculateTotals has finished, so every size field is final here.
            populateJunkList()
        }


    }

    private var handler: Handler = MessageHandler(this)

    // what = 1 carries the item being scanned, what = 2 a size that was found
    private fun postSizeMessage(obj: Any, what: Int) {
        val message = Message.obtain()
        message.what = what
        message.obj = obj
        // Each update appears one second after it is posted, so the displayed progress trails the
        // scan.
        handler.sendMessageDelayed(message, 1000L)
    }


    /**
     * Builds four sections in a fixed order: cache, leftover apks, invalid files, then memory.
     * Each header carries its category total and AppConstants.checkedMode(), and refresh runs once
     * at the end.
     */
    private fun populateJunkList() {


        // Turns rotation_rl by -90 degrees over one second.
        val rotationY = ObjectAnimator.ofFloat(rotation_rl, "rotationY", 0f, -90f).setDuration(1000)
        rotationY.addListener(RotationAnimatorListener(this))
        rotationY.start()

        val view = junk_recycler_view!!
        junkAdapter = JunkListAdapter(this, view, this)
        val packageManager = packageManager
        val cacheItems = ArrayList<JunkItem>()
        if (cacheSize != 0L) {
            for ((key, value) in cacheSizes) {
                try {
                    val dir = File(key)
                    // A cache folder that is empty now gets no row.
                    if (dir.list().size == 0) continue
                    // A package that is not installed raises NameNotFoundException, and its row is
                    // dropped. The header total below still includes that folder.
                    val packageName = toPackageName(key)
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val junk = applicationInfo.loadLabel(packageManager).toString()
                    val cacheItem = JunkItem(key, junk, value, true)
                    cacheItem.icon = applicationInfo.loadIcon(packageManager)
                    cacheItems.add(cacheItem)
                } catch (ignored: PackageManager.NameNotFoundException) {
                }
            }
        }
        val cache = JunkHeader(getString(R.string.junk_cache), cacheSize, true, AppConstants.checkedMode())
        junkAdapter!!.addSection(cache, cacheItems)
        val apkItems = ArrayList<JunkItem>()
        for ((key, value) in apkFiles) {
            try {
                val packageInfo = packageManager.getPackageArchiveInfo(key, 0)
                // Pointing both source paths at the archive lets loadIcon and loadLabel read
                // resources from the apk file itself.
                packageInfo.applicationInfo.sourceDir = key
                packageInfo.applicationInfo.publicSourceDir = key
                val apkIcon = packageInfo.applicationInfo.loadIcon(packageManager)
                val apkName = packageInfo.applicationInfo.loadLabel(packageManager) as String
                val apkItem = JunkItem(key, apkName, value, true)
                apkItem.icon = apkIcon
                apkItems.add(apkItem)
            } catch (e: Exception) {
                val apkName = getFileNameFromPath(key)
                val apkItem = JunkItem(key, apkName, value, true)
                apkItem.icon = resources.getDrawable(R.drawable.apk)
                apkItems.add(apkItem)

            }

        }
        val applicationObsolete = JunkHeader(getString(R.string.junk_leftover_header), apkSize, true, AppConstants.checkedMode())
        junkAdapter!!.addSection(applicationObsolete, apkItems)

        val systemInvalidItems = ArrayList<JunkItem>()
        // Empty folders and log files share one section, and its header sums both.
        if (emptyFileSize != 0L) {
            for ((key, value) in emptyFiles) {
                val name = getFileNameFromPath(key)
                val cacheItem = JunkItem(key, name, value, true)
                systemInvalidItems.add(cacheItem)
            }

        }
        if (logSize != 0L) {
            for ((key, value) in logFiles) {
                val name = getFileNameFromPath(key)
                val cacheItem = JunkItem(key, name, value, true)
                systemInvalidItems.add(cacheItem)
            }

        }
        val systemInvalid = JunkHeader(getString(R.string.junk_invalid_header), emptyFileSize + logSize, true, AppConstants.checkedMode())
        junkAdapter!!.addSection(systemInvalid, systemInvalidItems)

        val memoryItems = ArrayList<JunkItem>()
        for (appMemory in appMemoryItems!!) {
            val runServiceName = appMemory.appLabel
            val drawable = appMemory.appIcon
            val ram = appMemory.appRam!!
            // Memory rows use the constructor without a path.
            val memoryItem = JunkItem(runServiceName, ram, true)
            memoryItem.icon = drawable
            memoryItems.add(memoryItem)
            Log.d(logTag, "app memory list: " + runServiceName!!)
        }
        val memory = JunkHeader(getString(R.string.junk_memory_header), memorySize, true, AppConstants.checkedMode())
        junkAdapter!!.addSection(memory, memoryItems)

        junkAdapter!!.refresh()
    }

    private fun startRadarAnimation() {
        val rotation = AnimationUtils.loadAnimation(this, R.anim.radar_scan_rotate)
        val lin = LinearInterpolator()
        // A linear interpolator keeps the sweep at a constant speed.
        rotation.interpolator = lin
        val radar = radar_scan!!
        radar.animation = rotation
    }

    private fun getFileNameFromPath(path: String): String {
        // For "/a/b/x.log" start is 5, giving "x.log". A path with no slash gives start 0 and
        // comes back whole.
        val start = path.lastIndexOf("/") + 1
        return path.substring(start)
    }

    /**
     * Inverse of the path test in scanDirectory, for paths under the primary external storage.
     */
    private fun toPackageName(cachePath: String): String {
        // For a path ending in "Android/data/com.example.app/cache", both replaces leave
        // "com.example.app".
        return cachePath.replace(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/", "").replace("/cache", "")
    }

    /**
     * Matched in onRequestPermissionsResult.
     */
    private val storagePermissionRequestCode = 777
    private val pendingItems = ArrayList<Any>()

}
