package com.belnenix.autocleaner.clipboardmanage

import android.content.ClipData
import android.content.DialogInterface
import com.belnenix.autocleaner.Module.ClipBoardContent
import kotlinx.android.synthetic.main.activity_clip_board.*

/**
 * The edit dialog's confirm button: the edited text becomes the current clip, in the table (the
 * current row is updated, or a new row is added when there is none) and on the clipboard.
 */
class EditConfirmListener(private val activity: ClipBoardActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val text = activity.editText.text.toString()
        val clip = activity.currentClip
        if (clip == null) {
            val newClip = ClipBoardContent(null, text, System.currentTimeMillis())
            activity.clipDao.insert(newClip)
            activity.currentClip = newClip
        } else {
            clip.content = text
            clip.time = System.currentTimeMillis()
            activity.clipDao.update(clip)
        }
        // The table already holds the text, so the recorder does not store it a second time.
        activity.clipData = ClipData.newPlainText("text", text)
        activity.clipboardManager.setPrimaryClip(activity.clipData)
        activity.content.text = text
        activity.clear.isEnabled = true
    }
}
