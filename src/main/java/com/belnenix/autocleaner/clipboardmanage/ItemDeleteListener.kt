package com.belnenix.autocleaner.clipboardmanage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_clip_board.*

/**
 * A history row's delete: removes that clip from the table and the list.
 */
class ItemDeleteListener(private val holder: ClipBoardActivity.ClipAdapter.ClipViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val activity = v.context as ClipBoardActivity
        activity.clipDao.delete(activity.clips[position])
        activity.clips.removeAt(position)
        // The first and last rows draw their lines differently, so every row is bound again.
        holder.bindingAdapter!!.notifyDataSetChanged()
        if (activity.clips.isEmpty()) {
            activity.noContent.visibility = View.VISIBLE
            activity.mRv.visibility = View.GONE
        }
    }
}
