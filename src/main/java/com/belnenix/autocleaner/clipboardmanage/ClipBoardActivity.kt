/*
 * Shows the stored clipboard history from the ClipBoardContent table and lets the user edit, clear
 * or wipe it. loadClips reads rows newest first; when the system clipboard holds text, the newest
 * row is pulled out into currentClip and shown on top, and the rest feed ClipAdapter through the
 * shared clips list. Click handlers and the options menu change clips and currentClip, then call
 * refreshView or showEmptyState to redraw. onResume queries the table again and rebuilds both when
 * the stored row count no longer matches what is shown.
 */
package com.belnenix.autocleaner.clipboardmanage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.ClipBoardContent
import com.belnenix.autocleaner.Module.ClipBoardContentDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.AppConstants
import com.belnenix.autocleaner.util.PreferenceHelper
import com.belnenix.autocleaner.util.SystemUtils

import kotlinx.android.synthetic.main.activity_clip_board.*

class ClipBoardActivity : BaseActivity(), View.OnClickListener {
    lateinit var editText: EditText
    lateinit var sp: PreferenceHelper
    private var adapter: ClipAdapter? = null

    lateinit var clipboardManager: ClipboardManager
    lateinit var clipDao: ClipBoardContentDao
    

    // History rows behind ClipAdapter, newest first, without the row currently held in
    // currentClip.
    var clips: MutableList<ClipBoardContent> = mutableListOf()
        private set
    // The clip shown at the top; null means nothing is current, and the clear button is then
    // disabled.
    var currentClip: ClipBoardContent? = null
    lateinit var clipData: ClipData

    private var lastText = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_board)
        sp = PreferenceHelper.getInstance( this)
        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        setSupportActionBar(clipboard_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The key defaults to true, so the lin_no prompt stays hidden unless the flag was stored
        // as false; the open_clip button stores true again.
        val openClip =sp.getBooleanDefaultTrue(AppConstants.clipboardOpenKey)!!
        if (openClip) {
            lin_no.visibility = View.GONE
        } else {
            lin_no.visibility = View.VISIBLE
        }
        // Must run before onResume and the menu's clear action, since it assigns the lateinit
        // clipDao they use.
        loadClips()
        edit.setOnClickListener(this)
        clear.setOnClickListener(this)
        open_clip.setOnClickListener(this)
        setting.setOnClickListener(this)
    }

    // Shows currentClip (or the empty text) and the history list.
    private fun refreshView() {
        if (currentClip == null) {
             content.text = getString(R.string.no_content)
              clear.isEnabled = false
        } else {
             content.text = currentClip!!.content
              clear.isEnabled = true
        }

        if (clips.size != 0) {
             noContent.visibility = View.GONE
             mRv.visibility = View.VISIBLE
             // A new LinearLayoutManager is set on every refresh, while the adapter is created
             // only once and afterwards just notified.
             mRv.layoutManager = LinearLayoutManager(this)
            if (adapter == null) {
                adapter = ClipAdapter()
                 mRv.adapter = adapter
            } else {
                // The clear action adds one item at index 0; a resync in onResume may change more.
                adapter!!.notifyDataSetChanged()
            }
        } else {
             noContent.visibility = View.VISIBLE
             mRv.visibility = View.GONE
        }
    }


    private fun loadClips() {
        clips.clear()
        // Throws if GlobalHolder.daoSession has not been set.
        clipDao = GlobalHolder.daoSession!!.clipBoardContentDao
        // Ordered by Time descending, so index 0 is the newest row; this replaces the list object
        // cleared above.
        clips = clipDao.queryBuilder().orderDesc(ClipBoardContentDao.Properties.Time).list()
        if (clips.size == 0) {
            showEmptyState()
        } else {
            // While the clipboard holds text, the newest saved clip is shown as the current one
            val text = clipboardManager.primaryClip?.getItemAt(0)?.text
            if (!text.isNullOrEmpty()) {
                currentClip = clips[0]
                clips.removeAt(0)
            }
            refreshView()
        }
    }

    private fun showEmptyState() {
         noContent.visibility = View.VISIBLE
         mRv.visibility = View.GONE
         content.text = getString(R.string.no_content)
         clear.isEnabled = false
    }


    inner class ClipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = layoutInflater.inflate(R.layout.item_clipback, parent, false)
            return ClipViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates ClipViewHolder, so this cast holds.
            holder as ClipViewHolder
            holder.contentView.text = clips[position].content
            holder.timeView.text = SystemUtils.formatRelativeTime(clips[position].time, this@ClipBoardActivity)
            // Picks the timeline decoration: the first row shows the top icon and lines, the last
            // row hides every line, and rows in between show the plain icon and lines. With a
            // single row, position 0 is checked first and gets the top style.
            if (position == 0) {
                holder.topIcon.visibility = View.VISIBLE
                holder.noTopIcon.visibility = View.GONE
                holder.noTopLine.visibility = View.GONE
                holder.topLine.visibility = View.VISIBLE
                holder.lastLine.visibility = View.VISIBLE
            } else if (position == clips.size - 1) {
                holder.topIcon.visibility = View.GONE
                holder.noTopIcon.visibility = View.VISIBLE
                holder.noTopLine.visibility = View.GONE
                holder.topLine.visibility = View.GONE
                holder.lastLine.visibility = View.GONE

            } else {
                holder.topIcon.visibility = View.GONE
                holder.noTopIcon.visibility = View.VISIBLE
                holder.noTopLine.visibility = View.VISIBLE
                holder.topLine.visibility = View.GONE
                holder.lastLine.visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return clips.size
        }

        inner class ClipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentView: TextView
            val timeView: TextView
            val deleteIcon: ImageView
            val topIcon: ImageView
            val noTopIcon: ImageView
            val topLine: View
            val noTopLine: View
            val lastLine: View

            init {
                contentView = itemView.findViewById(R.id.content)
                timeView = itemView.findViewById(R.id.time)
                deleteIcon = itemView.findViewById(R.id.delete)
                topIcon = itemView.findViewById(R.id.top)
                noTopIcon = itemView.findViewById(R.id.no_top)
                topLine = itemView.findViewById(R.id.top_line)
                noTopLine = itemView.findViewById(R.id.no_top_line)
                lastLine = itemView.findViewById(R.id.bottomLine)
                // Each holder gets its own ItemDeleteListener built around that holder.
                deleteIcon.setOnClickListener(ItemDeleteListener(this))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit -> {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                // A fresh dialog view is inflated on each tap, and editText is pointed at its
                // field, so it always refers to the newest dialog.
                val view = inflater.inflate(R.layout.dialog_edit, null)
                editText = view.findViewById(R.id.edit)
                if (currentClip == null) {
                    editText.setText("")
                } else {
                    editText.setText(currentClip!!.content)
                }

                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.edit))
                builder.setView(view)
                builder.setPositiveButton(getString(R.string.sure), EditConfirmListener(this))
                builder.setNegativeButton(getString(R.string.cancel), CancelClickListener.instance)
                builder.show()
            }
            // Moves the current clip back into the history as a copy with the same id, content and
            // time, then shows the empty state and replaces the system primary clip with a new
            // plain-text clip built here.
            R.id.clear -> if (currentClip != null) {
                val clipBoardContent = ClipBoardContent()
                clipBoardContent.content = currentClip!!.content
                clipBoardContent.time = currentClip!!.time
                clipBoardContent.id = currentClip!!.id
                // refreshView reports this insert at index 0 to the adapter.
                clips.add(0, clipBoardContent)
                refreshView()
                // These run after refreshView because currentClip is still set during that call,
                // which puts the old clip text back and re-enables clear.
                content.text = getString(R.string.no_content)
                clear.isEnabled = false
                currentClip = null
                AppConstants.debugEnabled = true
                clipData = ClipData.newPlainText("text", "")
                clipboardManager.setPrimaryClip(clipData)
            }
            R.id.setting -> startActivity(Intent(this, ClipBoardSettingActivity::class.java))
            R.id.open_clip -> {
                // Stores the same key that onCreate reads, so the prompt stays hidden on later
                // launches.
                sp.putBoolean(AppConstants.clipboardOpenKey, true);

                lin_no.visibility = View.GONE
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_action, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Deletes every stored row, not only the listed ones, and resets the screen through
            // showEmptyState instead of refreshView.
            R.id.clear -> {
                clipDao.deleteAll()
                clips.clear()
                showEmptyState()
                currentClip = null
                return true
            }
            // After finishing, control falls through to the super call.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        val menuClips = clipDao.queryBuilder().orderDesc(ClipBoardContentDao.Properties.Time).list()
        // && binds tighter than ||, so a reload happens when the stored count differs from
        // clips.size with no current clip, or from clips.size + 1 with one. For example, 5 rows
        // stored with a current clip and 4 listed gives no reload, while a sixth row saved
        // elsewhere gives 6 != 5 and triggers it.
        if (currentClip == null && menuClips.size != clips.size || currentClip != null && menuClips.size != clips.size + 1) {
            clips.clear()
            clips.addAll(menuClips)
            // As in loadClips, the newest stored clip becomes current while the clipboard holds
            // text.
            val text = clipboardManager.primaryClip?.getItemAt(0)?.text
            // isNotEmpty guards removeAt(0) when the table is empty, the case that loadClips sends
            // to showEmptyState.
            currentClip = if (!text.isNullOrEmpty() && clips.isNotEmpty()) clips.removeAt(0) else null
            refreshView()
        }
    }

}
