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
import kotlinx.android.synthetic.main.activity_similar_photo.*
import java.util.ArrayList

class SimilarPhotoActivity : BaseActivity() {
    val tag = "SimilarPhotoActivity"

    /**
     * Stays true until the scan-and-group result arrives; nothing in this class reads it.
     */
    var loading = true

    /**
     * Null until the scan finishes, so the adapter and result handling must not run before that.
     */
    var groups: List<PhotoList>? = null

    var adapter: GroupAdapter? = null

    private fun requestStoragePermission() {
        // Asks for read and write storage access; the callback runs with the combined outcome.
        b.g.a.f_2(this).d("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").a {
            if (it.b) {
                Log.d(tag, "permission.granted")
                loadGroups()
                return@a
            }
            // Finishes only on a refusal where it.c is false; otherwise the screen stays open
            // without loading.
            if (!it.c) {
                Log.d(tag, "permission.refuse")
                finish()
            }
        }
    }

    private fun loadGroups() {
        // Scan and group the photos off the main thread, then show the groups on the main thread
        c.a.c_2.a(object : c.a.e_2<List<PhotoList>> {

            // Runs on the background scheduler chosen below, so scanning never blocks the UI.
            override fun a(emitter: c.a.d_2<List<PhotoList>>) {
                val list = PhotoScanner.scan(this@SimilarPhotoActivity)
                emitter.a(PhotoGrouper.group(this@SimilarPhotoActivity, list))
            }
        }).b(c.a.h.b_2.a()).a(c.a.a.b.b_2.a()).a(object : c.a.h_2<List<PhotoList>> {

            // Delivered on the main thread, which is why views are touched here directly.
            override fun a(t: List<PhotoList>) {
                groups = t
                loading = false
                this@SimilarPhotoActivity.scanView.stopAnimation()
                anim_container.visibility = View.GONE
                list_container.visibility = View.VISIBLE
                // The adapter is created only once groups exist, since getView dereferences groups
                // with !!.
                adapter = GroupAdapter()
                list.adapter = adapter
                if (progress_view.visibility == View.VISIBLE) {
                    progress_view.visibility = View.GONE
                }
            }

            // Errors are swallowed, so a failed scan leaves the scanning animation running.
            override fun a(e: Throwable) {}

            override fun a(d: c.a.b.b_2) {}

            override fun b() {}
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(similar_toolbar)
        supportActionBar?.let {
            it.d(true)
            similar_toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        }
    }

    inner class GroupAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return groups?.size ?: 0
        }

        override fun getItem(i: Int): Any? {
            return null
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView


            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_similar_group, parent, false)
            }
            val title = convertView!!.findViewById<View>(R.id.title) as TextView
            val container = convertView.findViewById<View>(R.id.image_container) as LinearLayout

            // Recycled rows still hold thumbnails from their previous group, so they are cleared
            // first.
            container.removeAllViews()

            title.text = "Group: $i"

            for (image in groups!![i].photos) {
                val iv = ImageView(parent.context)
                iv.transitionName = "sharedView"
                // Each thumbnail is a fixed 300 by 300 pixels, regardless of screen density.
                val params = LinearLayout.LayoutParams(300, 300)
                container.addView(iv, params)
                iv.setOnClickListener {
                    val infos = groups!![i].photos
                    val paths = ArrayList<String>()
                    for (info in infos) {
                        paths.add(info.path!!)
                    }
                    // Defaults to the first photo; with a single photo no search is needed.
                    var target = 0
                    if (groups!![i].photos.size != 1) {
                        for (k in infos.indices) {
                            // Matches by modified time, so two photos with equal times open at the
                            // first one.
                            if (infos[k].modifiedTime == image.modifiedTime) {
                                target = k
                                break
                            }
                        }
                    }

                    // Records the group so onActivityResult knows which list to prune.
                    setCurrentGroup(i)
                    AlbumActivity.launch(this@SimilarPhotoActivity, paths, target, iv)
                }
                b.b.a.c_2.a(this@SimilarPhotoActivity).a(image.path).b().a(iv)
            }
            return convertView
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 is checked as the result code, not the request code.
        if (resultCode == 1001) {
            progress_view.visibility = View.VISIBLE
            data?.let {
                var removes = it.getStringArrayListExtra("DELETED")
                // Iterates backwards so removeAt does not shift the indices still to be visited.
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
        // Runs after the activity has started finishing.
        k.a.a.a.c_2.b.a().b()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_similar_photo)
        setupToolbar()
        requestStoragePermission()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Posted so the animation starts after scanView has been laid out.
        scanView.post {
            run {
                scanView.startAnimation()
            }
        }
    }

    companion object {
        /**
         * Held in the companion, so it is shared across instances and survives activity
         * recreation.
         */
        private var currentGroup = 0

        fun setCurrentGroup(index: Int) {
            currentGroup = index
        }
    }
}
