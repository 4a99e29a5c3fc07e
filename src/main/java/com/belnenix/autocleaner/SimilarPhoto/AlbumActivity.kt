package com.belnenix.autocleaner.SimilarPhoto

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.PagerAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_album.*
import java.io.File

/**
 * Shows a group's photos one a page, from the one tapped. Delete removes the current photo's file
 * after a confirmation; the result (1001, DELETED: the deleted paths) tells the list.
 */
class AlbumActivity : BaseActivity() {
    lateinit var paths: ArrayList<String>
    private var currentPath: String? = null
    private val deleted = ArrayList<String>()
    private lateinit var adapter: AlbumPagerAdapter
    private lateinit var pageListener: AlbumPageChangeListener

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_album)
        paths = intent.getStringArrayListExtra(EXTRA_PATHS) ?: ArrayList()
        if (paths.isEmpty()) {
            finish()
            return
        }
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, paths.size - 1)
        adapter = AlbumPagerAdapter(this, index)
        pageListener = AlbumPageChangeListener(this)
        view_pager.adapter = adapter
        view_pager.currentItem = index
        view_pager.addOnPageChangeListener(pageListener)
        pageListener.onPageSelected(index)
        img_back.setOnClickListener(BackClickListener(this))
        lin_delete.setOnClickListener(AlbumClickListener(this))
        // The controls start hidden and show once the page is up.
        view_pager.post(AlbumInitRunnable(this))
    }

    fun setCurrentPath(path: String) {
        currentPath = path
    }

    /** Shows the top bar and the delete button when hidden, hides them when shown. */
    fun toggleControlsFor() {
        val visibility = if (lin_top.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        lin_top.visibility = visibility
        lin_delete.visibility = visibility
    }

    fun showDeleteDialog() {
        MaterialDialog(this).show {
            title(R.string.similar_delete_title)
            message(R.string.similar_delete_message)
            positiveButton(R.string.similar_delete, click = ConfirmDialogAction(this@AlbumActivity))
            negativeButton(R.string.similar_cancel, click = DismissDialogAction)
        }
    }

    /** Deletes the current photo's file and drops its page; the last one deleted closes the album. */
    fun deleteCurrentImage() {
        val path = currentPath ?: return
        if (!File(path).delete()) {
            Toast.makeText(this, R.string.similar_delete_failed, Toast.LENGTH_SHORT).show()
            return
        }
        deleted.add(path)
        setResult(RESULT_DELETED, Intent().putStringArrayListExtra("DELETED", deleted))
        val index = paths.indexOf(path)
        paths.removeAt(index)
        if (paths.isEmpty()) {
            finish()
            return
        }
        adapter.notifyDataSetChanged()
        val next = minOf(index, paths.size - 1)
        view_pager.currentItem = next
        pageListener.onPageSelected(next)
    }

    class AlbumPagerAdapter(val activity: AlbumActivity, private val sharedIndex: Int) : PagerAdapter() {
        override fun getCount() = activity.paths.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(activity)
            // The page first shown takes the tapped thumbnail's place in the shared transition.
            if (position == sharedIndex) image.transitionName = "sharedView"
            image.setOnClickListener(AlbumActionClickListener(this))
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Glide.with(activity).load(activity.paths[position]).into(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // Pages are rebuilt after a delete, so none keeps a removed photo.
        override fun getItemPosition(obj: Any) = POSITION_NONE
    }

    companion object {
        const val RESULT_DELETED = 1001
        private const val EXTRA_PATHS = "paths"
        private const val EXTRA_INDEX = "index"
        private const val REQUEST_ALBUM = 1000

        fun launch(activity: Activity, paths: ArrayList<String>, index: Int, imageView: ImageView) {
            val intent = Intent(activity, AlbumActivity::class.java)
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_INDEX, index)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, imageView.transitionName)
            activity.startActivityForResult(intent, REQUEST_ALBUM, options.toBundle())
        }
    }
}
