package com.belnenix.autocleaner.appManage

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Ticks or unticks the row's app and shares the change with every tab through the model. A bind
 * that sets the box to the app's own state changes nothing.
 */
internal class CheckedChangeListener(private val fragment: AppManageFragment,
                                     private val holder: RecyclerView.ViewHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val info = fragment.appList[position]
        if (info.select != isChecked) {
            info.select = isChecked
            fragment.model.postInfo(info)
        }
    }
}
