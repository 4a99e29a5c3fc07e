/*
 * Removes one notification row when its remove control is tapped. It takes the row's position from
 * the holder and tells the activity's adapter the row is gone. It deletes the stored record that
 * matches the row's time, drops the entry from the activity's list and shows the empty state if
 * nothing is left. Last, it posts a ClickListen event that carries the removed title.
 */
package com.belnenix.autocleaner.NotificationClean

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.belnenix.autocleaner.Module.ClickListen
import com.belnenix.autocleaner.Module.NotificationCleanDao
import com.belnenix.autocleaner.R
import org.greenrobot.eventbus.EventBus

internal class ItemRemoveClickListener(private val holder: ItemViewHolder) : View.OnClickListener {
  override fun onClick(view: View) {
    val adapter = holder.adapter
    val activity = adapter.activity
    val pkgName = activity.notifications[holder.adapterPosition].packageName
    val title = activity.notifications[holder.adapterPosition].title
    // The position is read once here so that the lookup, the delete and removeAt below all use the
    // same index.
    val index = holder.adapterPosition
    activity.adapter!!.notifyItemRemoved(holder.adapterPosition)
    val nc = activity.notificationDao.queryBuilder()
        .where(NotificationCleanDao.Properties.Date.eq(activity.notifications[index].time)).unique()
    nc?.let { activity.notificationDao.delete(it) }
    activity.notifications.removeAt(index)
    // With no item left, the open button is hidden and the empty image is shown.
    if (activity.notifications.isEmpty()) {
      activity.findViewById<Button>(R.id.open).visibility = View.GONE
      activity.findViewById<ImageView>(R.id.imgEmpty).visibility = View.VISIBLE
    }
    // The title was read before the entry was removed, so the event still carries it.
    EventBus.getDefault().post(ClickListen(title))
  }

}
