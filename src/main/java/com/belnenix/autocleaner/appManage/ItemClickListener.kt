package com.belnenix.autocleaner.appManage

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A tapped row asks the system to uninstall that one app.
 */
internal class ItemClickListener(private val fragment: AppManageFragment,
                                 private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        fragment.startUninstall(fragment.appList[position])
    }
}
