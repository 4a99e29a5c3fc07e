package com.belnenix.autocleaner.clipboardmanage

import android.content.ClipboardManager
import android.content.Context
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.ClipBoardContent
import com.belnenix.autocleaner.Module.ClipBoardContentDao
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper

/**
 * Registered by the Application: while the clipboard feature is on, stores each new text put on
 * the clipboard in CLIP_BOARD_CONTENT with its time. An empty text (the screen's clear) and the
 * text of the newest stored clip (the screen's edit) are not stored again.
 */
class ClipBoardRecordListener(private val context: Context) : ClipboardManager.OnPrimaryClipChangedListener {

    override fun onPrimaryClipChanged() {
        if (!PreferenceHelper.getInstance(context).getBooleanDefaultTrue(AppConstants.clipboardOpenKey)!!) {
            return
        }
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboardManager.primaryClip?.getItemAt(0)?.text?.toString()
        if (text.isNullOrEmpty()) {
            return
        }
        val clipDao = GlobalHolder.daoSession!!.clipBoardContentDao
        val newest = clipDao.queryBuilder().orderDesc(ClipBoardContentDao.Properties.Time).limit(1).unique()
        if (newest != null && newest.content == text) {
            return
        }
        clipDao.insert(ClipBoardContent(null, text, System.currentTimeMillis()))
    }
}
