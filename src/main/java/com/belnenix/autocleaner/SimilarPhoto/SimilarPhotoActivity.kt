/*
 * Asks for storage read and write permission, then scans the device's photos and groups them on a
 * background thread, showing a scan animation until the groups arrive. The groups are kept in
 * groups and drawn by GroupAdapter, one row of thumbnails per group. Tapping a thumbnail stores
 * that group's index in the companion's currentGroup and opens AlbumActivity on the group's paths
 * at the tapped photo. When AlbumActivity returns RESULT_DELETED, the paths in its DELETED extra
 * are removed from the group at currentGroup and the list is redrawn.
 */
package com.belnenix.autocleaner.SimilarPhoto

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.SimilarPhoto.model.PhotoList
import com.belnenix.autocleaner.SimilarPhoto.util.PhotoGrouper
import com.belnenix.autocleaner.SimilarPhoto.util.PhotoScanner
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_similar_photo.*
import java.util.ArrayList

class SimilarPhotoActivity : BaseActivity() {
    /**
     * Log tag for this screen.
     */
    val tag = "SimilarPhotoActivity"

    /**
     * Stays true until the scan-and-group result arrives; the scan animation runs only while it is.
     */
    var loading = true

    /**
     * Stays null until loadGroups delivers a result; GroupAdapter and onActivityResult both read
     * it by index.
     */
    var groups: List<PhotoList>? = null

    /**
     * Set in the same onNext that sets groups, so whenever groups is non-null this is too, which
     * the adapter!! in onActivityResult relies on.
     */
    var adapter: GroupAdapter? = null

    /**
     * requestEachCombined yields one combined result for both permissions, so granted means both
     * were granted.
     */
    private fun requestStoragePermission() {
        RxPermissions(this).requestEachCombined("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe {
            if (it.granted) {
                Log.d(tag, "permission.granted")
                loadGroups()
                return@subscribe
            }
            // Finishes only on a refusal where shouldShowRequestPermissionRationale is false;
            // otherwise the screen stays open without loading.
            if (!it.shouldShowRequestPermissionRationale) {
                Log.d(tag, "permission.refuse")
                finish()
            }
        }
    }

    private fun loadGroups() {
        // Scan and group the photos off the main thread, then show the groups on the main thread
        Observable.create(object : ObservableOnSubscribe<List<PhotoList>> {

            // Runs on an io thread because of subscribeOn; the scanned list is grouped and emitted
            // as one value.
            override fun subscribe(emitter: ObservableEmitter<List<PhotoList>>) {
                val list = PhotoScanner.scan(this@SimilarPhotoActivity)
                emitter.onNext(PhotoGrouper.group(this@SimilarPhotoActivity, list))
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<PhotoList>> {

            // Delivered on the main thread. groups is set before the adapter is created because
            // getCount reads it; clearing loading stops a later onResume from restarting the
            // animation.
            override fun onNext(t: List<PhotoList>) {
                groups = t
                loading = false
                this@SimilarPhotoActivity.scanView.stopAnimation()
                anim_container.visibility = View.GONE
                list_container.visibility = View.VISIBLE
                adapter = GroupAdapter()
                list.adapter = adapter
                if (progress_view.visibility == View.VISIBLE) {
                    progress_view.visibility = View.GONE
                }
            }

            override fun onError(e: Throwable) {}

            override fun onSubscribe(d: Disposable) {}

            override fun onComplete() {}
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(similar_toolbar)
        // The navigation icon is only replaced when an action bar was actually installed.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            similar_toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        }
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; each row is built straight
     * from groups by position.
     */
    inner class GroupAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return groups?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView


            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_similar_group, parent, false)
            }
            val title = convertView!!.findViewById<TextView>(R.id.title)
            val container = convertView.findViewById<LinearLayout>(R.id.image_container)

            // A recycled row still holds the previous group's thumbnails, so they are cleared
            // first or images would pile up.
            container.removeAllViews()

            // The number is zero-based: the first row reads "Group: 0".
            title.text = "Group: $position"

            for (image in groups!![position].photos) {
                val iv = ImageView(parent.context)
                iv.transitionName = "sharedView"
                // Each thumbnail is 300 by 300 pixels.
                val params = LinearLayout.LayoutParams(300, 300)
                container.addView(iv, params)
                // groups is read at click time, not bind time, so removals made in
                // onActivityResult are seen.
                iv.setOnClickListener {
                    val infos = groups!![position].photos
                    val paths = ArrayList<String>()
                    for (info in infos) {
                        paths.add(info.path!!)
                    }
                    // The first photo whose modifiedTime matches is opened; with times [100, 200,
                    // 200], tapping the third opens index 1. A one-photo group, or no match, opens
                    // index 0.
                    var target = 0
                    if (groups!![position].photos.size != 1) {
                        for (k in infos.indices) {
                            if (infos[k].modifiedTime == image.modifiedTime) {
                                target = k
                                break
                            }
                        }
                    }

                    // Recorded before launching so onActivityResult knows which group to prune.
                    setCurrentGroup(position)
                    AlbumActivity.launch(this@SimilarPhotoActivity, paths, target, iv)
                }
                Glide.with(this@SimilarPhotoActivity).load(image.path).centerCrop().into(iv)
            }
            return convertView
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_DELETED is checked as the result code, not the request code. Before a recreated
        // screen's scan has finished there are no groups: that scan already leaves the deleted
        // photos out.
        if (resultCode == AlbumActivity.RESULT_DELETED && groups != null) {
            progress_view.visibility = View.VISIBLE
            data?.let {
                var removes = it.getStringArrayListExtra("DELETED")
                // Walks backwards so removeAt never shifts an index still to be visited: [a, b, c]
                // with removes [a, c] drops c, keeps b, drops a, leaving [b].
                for (i in groups!![currentGroup].photos.size - 1 downTo 0) {
                    if (removes.contains(groups!![currentGroup].photos[i].path)) {
                        groups!![currentGroup].photos.removeAt(i)
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
            progress_view.visibility = View.GONE
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The layout must be set before setupToolbar, since the toolbar comes from it; loading starts
     * only once permission is granted.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_similar_photo)
        setupToolbar()
        requestStoragePermission()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is routed to onBackPressed.
        if (item!!.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Posted to the view's queue, so loading is checked when the post runs; once groups have
        // arrived the animation is not restarted.
        scanView.post {
            run {
                if (loading) scanView.startAnimation()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance of the screen and starts at 0.
         */
        private var currentGroup = 0

        fun setCurrentGroup(index: Int) {
            currentGroup = index
        }
    }
}
