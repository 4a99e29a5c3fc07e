/*
 * Runs a timed file-walk screen: after the storage permission request, files under storageRoot are
 * counted and then walked, and each file becomes a delayed message to uiHandler carrying its
 * folder path and running count. A centre ring and three numbered rings spin, and the numbered
 * rings' repeat listeners advance stage as uiHandler.shown passes one third and then two thirds of
 * totalFileCount. setupRecyclerView then flips to a list of a header plus one row per title, and
 * the last row posts message 4. Counters, flags and pacing are public fields shared with
 * ScanRunnable and the handler.
 */
package com.belnenix.autocleaner.antvirius

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.GlobalHolder.appContext
import com.belnenix.autocleaner.util.SystemUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_virius.*
import java.io.File
import java.util.Random

class ViriusActivity : BaseActivity() {

    private val requestCode = 777
    /**
     * Every path reported by scanFiles is shown relative to this directory, and ScanRunnable
     * counts files from it.
     */
    internal val storageRoot: File = Environment.getExternalStorageDirectory()

    private val random = Random()

    /**
     * titles, descriptions and icons are parallel: the adapter reads index position - 1 of each,
     * so all three need at least titles.size entries; appContext!! throws at construction if the
     * global context is unset.
     */
    val titles = listOf(
        appContext!!.getString(R.string.safe_virus_title),
        appContext!!.getString(R.string.safe_clipborad_title),
        appContext!!.getString(R.string.safe_charge_title),
        appContext!!.getString(R.string.safe_app_title)
    )
    val descriptions = listOf(
        appContext!!.getString(R.string.safe_virus_des),
        appContext!!.getString(R.string.safe_clipborad_des),
        appContext!!.getString(R.string.safe_charge_des),
        appContext!!.getString(R.string.safe_app_des)
    )
    val icons: List<Drawable?> = listOf(
        ContextCompat.getDrawable(appContext!!, R.drawable.ic_task_r),
        ContextCompat.getDrawable(appContext!!, R.drawable.ic_task_rr),
        ContextCompat.getDrawable(appContext!!, R.drawable.ic_task_dd),
        ContextCompat.getDrawable(appContext!!, R.drawable.ic_task_td)
    )

    var maxCount = 10
    /**
     * True gives every file message a flat 100 ms delay; false spreads the messages by timeStep.
     */
    var fixedDelay = true
    var scanFinished = false
    /**
     * Until this is set, back opens the exit dialog instead of leaving.
     */
    var finished = false
    /**
     * While false, scanFiles still counts files but posts nothing.
     */
    var scanning = false
    var threatCount = 0
    /**
     * Counted for every file scanFiles passes, even when no message is posted, and never reset
     * here.
     */
    var fileCount = 0
    /**
     * Grown by countFiles and never reset, so a second count adds to the first.
     */
    var totalFileCount = 0
    var totalDuration = 15000.0f
    var timeStep = 0.0f
    /**
     * Counts the messages posted in spread mode and scales each one's delay, so later files are
     * due later.
     */
    private var progressCounter = 0.0f
    private var stopped = false
    /**
     * Which numbered ring is active, from 1 to 3; the repeat listeners check it so each stage
     * change happens once.
     */
    private var stage = 1

    internal val uiHandler = UiHandler(this)

    override fun onBackPressed() {
        if (!finished) {
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virius)

        setSupportActionBar(mToolbar)
        val bar = supportActionBar
        if (bar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_back)
            bar.setDisplayHomeAsUpEnabled(true)
        }

        // The permission result goes to PermissionCallback, which holds this activity.
        requestStoragePermission()

        createExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed messages, which spread mode can queue many seconds ahead, so none
        // reach views after destruction.
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Unlike back, the toolbar's up arrow leaves without the exit dialog, even in the
            // middle of a scan.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    private fun requestStoragePermission() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(PermissionCallback(this))
    }

    lateinit var mRotation3: ObjectAnimator
    lateinit var mRotation2: ObjectAnimator
    lateinit var mRotation1: ObjectAnimator
    lateinit var mRotationCenter: ObjectAnimator

    /**
     * Swaps the flipper to its next child with the translate animations, then fills the list with
     * VirusListAdapter.
     */
    internal fun setupRecyclerView() {
        flipper.outAnimation = AnimationUtils.loadAnimation(this@ViriusActivity, R.anim.translate_1)
        flipper.inAnimation = AnimationUtils.loadAnimation(this@ViriusActivity, R.anim.translate_2)

        // The animations are set first so that this switch plays them.
        flipper.showNext()

        val adapter = VirusListAdapter()
        mRvVirus.layoutManager = LinearLayoutManager(this@ViriusActivity)
        mRvVirus.adapter = adapter
    }

    private fun createExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.ok))

        builder.setMessage(getString(R.string.exit_virus))
        builder.setPositiveButton(getString(R.string.exit), ExitClickListener(this))
        builder.setNegativeButton(getString(R.string.cancel), CancelClickListener())
        dialog = builder.create()
    }

    internal fun startScan() {
        // Starts a new thread on each call, so repeated calls start parallel runs.
        Thread(StartScanRunnable(this)).start()
    }

    /**
     * Recursively adds one to totalFileCount per non-directory entry; listFiles gives null for
     * unreadable paths or non-directories, so those add nothing. For example, a root holding a.jpg
     * and DCIM/b.jpg adds 2.
     */
    internal fun countFiles(directory: File) {
        val files = directory.listFiles()

        if (files != null) {
            if (files.isEmpty()) {
                return
            }

            for (file in files) {
                if (file.isDirectory) {
                    countFiles(file)
                } else {
                    totalFileCount++
                }
            }
        }
    }

    /**
     * Recursively bumps fileCount for each file and, while scanning is true, posts a what=1
     * message holding the file's folder relative to storageRoot and the running count.
     */
    internal fun scanFiles(root: File) {
        val fileList = root.listFiles()
        if (fileList != null) {
            if (fileList.isEmpty()) {
                return
            }
            for (file in fileList) {
                if (file.isDirectory) {
                    scanFiles(file)
                } else {
                    fileCount++
                    if (!scanning) {
                        continue
                    } else {
                        // Each file reports the folder being scanned
                        if (fixedDelay) {
                            // Fixed mode: every message is due 100 ms after it is posted, so the
                            // pace follows the walk itself.
                            sendMessage(
                                stripStoragePrefix(root.absolutePath),
                                1,
                                100L,
                                fileCount
                            )
                        } else {
                            // Spread mode: the nth posted file is due n * timeStep ms later; with
                            // a timeStep of 5, the 300th file is due after 1,500 ms.
                            progressCounter++
                            sendMessage(
                                stripStoragePrefix(root.absolutePath),
                                1,
                                (timeStep * progressCounter).toLong(),
                                fileCount
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Spins the centre ring once per second forever and builds rings 2 and 3 without starting
     * them; it must run before stages 2 and 3, which use those lateinit animators.
     */
    internal fun startRotation() {
        mRotationCenter = ObjectAnimator.ofFloat(mScanCenter, "rotation", 0.0f, 360.0f)
        mRotationCenter.duration = 1000L
        mRotationCenter.repeatCount = ValueAnimator.INFINITE
        mRotationCenter.interpolator = LinearInterpolator()
        mRotationCenter.start()

        mRotation3 = ObjectAnimator.ofFloat(mImgScan3, "rotation", 0.0f, 360.0f)
        mRotation2 = ObjectAnimator.ofFloat(mImgScan2, "rotation", 0.0f, 360.0f)
        setScanStage(1)
    }

    /**
     * Stage 1 starts ring 1; stages 2 and 3 each cancel the previous ring, hide it, show its alpha
     * icon and start the next ring at 900 ms per turn. Any other value does nothing.
     */
    internal fun setScanStage(step: Int) {
        when (step) {
            1 -> {
                mRotation1 = ObjectAnimator.ofFloat(mImgScan1, "rotation", 0.0f, 360.0f)
                mRotation1.duration = 900L
                mRotation1.repeatCount = ValueAnimator.INFINITE
                mRotation1.interpolator = LinearInterpolator()
                mRotation1.start()
                mRotation1.addListener(Scan1AnimatorListener())
            }
            2 -> {
                mRotation1.cancel()
                mTvTip.text = getString(R.string.virus_err_tip1)
                mImgScan1.visibility = View.GONE
                mTransparent1.visibility = View.GONE
                mImgVirus1.visibility = View.INVISIBLE
                mImgVirus1Alpha.visibility = View.VISIBLE

                mImgScan2.visibility = View.VISIBLE
                mTvError2.visibility = View.VISIBLE
                mTransparent2.visibility = View.VISIBLE
                mImgVirus2.visibility = View.VISIBLE
                mRotation2.duration = 900L
                mRotation2.repeatCount = ValueAnimator.INFINITE
                mRotation2.interpolator = LinearInterpolator()
                mRotation2.start()
                mRotation2.addListener(Scan2AnimatorListener())
            }
            3 -> {
                mRotation2.cancel()
                mTvTip.text = getString(R.string.virus_err_tip2)
                mImgScan2.visibility = View.GONE
                mTransparent2.visibility = View.GONE
                mImgVirus2.visibility = View.INVISIBLE
                mImgVirus2Alpha.visibility = View.VISIBLE

                mImgVirus3.visibility = View.VISIBLE
                mTvError3.visibility = View.VISIBLE
                mTransparent3.visibility = View.VISIBLE
                mImgScan3.visibility = View.VISIBLE
                mRotation3.duration = 900L
                mRotation3.repeatCount = ValueAnimator.INFINITE
                mRotation3.interpolator = LinearInterpolator()
                // Ring 3 gets no listener, so nothing here moves past stage 3 or stops this ring.
                mRotation3.start()
            }
        }
    }

    /** Each turn of the first ring: once a third of the files are shown, the second ring takes over. */
    inner class Scan1AnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationRepeat(animation: Animator) {
            // The shown > 0 check keeps an empty count (0 * 3 >= 0) from advancing at once. With
            // 300 files, this fires on the first turn after shown reaches 100.
            if (stage == 1 && uiHandler.shown > 0 && uiHandler.shown * 3 >= totalFileCount) {
                stage = 2
                setScanStage(stage)
            }
        }
    }

    /** Each turn of the second ring: once two thirds of the files are shown, the third ring takes over. */
    inner class Scan2AnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationRepeat(animation: Animator) {
            // With 300 files, this fires once shown reaches 200; stage 2 is only reached with
            // shown > 0, so no zero check is needed.
            if (stage == 2 && uiHandler.shown * 3 >= totalFileCount * 2) {
                stage = 3
                setScanStage(stage)
            }
        }
    }

    /**
     * Removes every occurrence of the root plus a slash, so root /sdcard turns /sdcard/DCIM/Camera
     * into DCIM/Camera; the root path itself stays unchanged.
     */
    private fun stripStoragePrefix(path: String) = path.replace(storageRoot.absolutePath + "/", "")

    /**
     * Takes a pooled Message and packs text into obj and count into arg1; the delay counts from
     * now, not from the start of the scan.
     */
    internal fun sendMessage(text: Any, what: Int, delay: Long, count: Int) {
        val message = Message.obtain()
        message.what = what
        message.obj = text
        message.arg1 = count
        uiHandler.sendMessageDelayed(message, delay)
    }

    inner class VirusListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type 0 is the single header at position 0, and type 1 is every row after it.
         */
        private var headType = 0
        private val normalType = 1
        private val layoutInflater = LayoutInflater.from(this@ViriusActivity)

        // One header row followed by one row per title
        override fun getItemCount() = titles.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                headType
            } else {
                normalType
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == headType) {
                holder as HeadViewHolder
            } else {
                holder as ItemViewHolder
                holder.titleView.text = titles[position - 1]
                // Descriptions are format strings; the installed app count fills any placeholder
                // and is ignored where there is none.
                holder.descView.text = String.format(
                    descriptions[position - 1],
                    SystemUtils.getInstalledAppCount()
                )
                holder.iconView.setImageDrawable(icons[position - 1])

                // The last row clears its overlay and posts message 4 one second later; a rebind
                // of that row posts it again.
                if (position == titles.size) {
                    holder.overlayView.visibility = View.GONE
                    uiHandler.sendEmptyMessageDelayed(4, 1000L)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder? = null
            if (viewType == headType) {
                val headView = layoutInflater.inflate(R.layout.virus_adapter_head, parent, false)
                holder = HeadViewHolder(headView)
            } else if (viewType == normalType) {
                val itemView = layoutInflater.inflate(R.layout.virus_adapter_normal, parent, false)
                holder = ItemViewHolder(itemView)
            }
            return holder!!
        }

        inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Looks up its views once per holder, so each later bind reuses them.
         */
        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView = itemView.findViewById<TextView>(R.id.title)
            val descView = itemView.findViewById<TextView>(R.id.desc)
            val iconView = itemView.findViewById<ImageView>(R.id.icon)
            val overlayView = itemView.findViewById<View>(R.id.error_overlay)
        }
    }
}
