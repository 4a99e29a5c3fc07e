/*
 * Configures ItemTouchHelper so rows can be swiped left or right but never dragged or reordered.
 * Each completed swipe is passed on as the row's adapter position to the OnSwipeListener given to
 * the constructor.
 */
package com.belnenix.autocleaner.home

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeCallback(private val adapter: OnSwipeListener) : ItemTouchHelper.Callback() {

    interface OnSwipeListener {
        fun onSwiped(position: Int)
    }

    // 不允许拖拽，只允许左右滑动
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
    }

    // 不支持拖拽时交换
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    // 滑动动作结束后回调
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be NO_POSITION (-1) if the adapter has pending updates, so the
        // listener receives it unchecked.
        adapter.onSwiped(viewHolder.adapterPosition)
    }
}
