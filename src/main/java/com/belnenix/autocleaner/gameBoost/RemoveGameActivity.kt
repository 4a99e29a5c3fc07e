/*
 * Shows the package names passed in by start() as a three-column grid, using
 * SystemUtils.getAppIcon and getAppLabel for each cell, and lets the user tick packages to remove.
 * Ticks live in selected: RemoveItemClickListener toggles them, and onBindViewHolder reads them so
 * that recycled cells show the right state. RemoveConfirmClickListener hands the ticked names back
 * to the caller. Callers must launch the screen through start(), which puts the list under listKey
 * and uses request code 1, because onCreate reads packNames from that extra.
 */
package com.belnenix.autocleaner.gameBoost

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils
import kotlinx.android.synthetic.main.activity_remove_game.*

class RemoveGameActivity : BaseActivity() {

  lateinit var adapter: RemoveGameAdapter

  var packNames: ArrayList<String> = arrayListOf()
    private set
  // Holds the packages ticked for removal, in tap order; RemoveConfirmClickListener passes this
  // same list as the result extra.
  val selected: ArrayList<String> = arrayListOf()

  companion object {
    var listKey = "list"
      private set

    fun start(context: Activity, packnames: ArrayList<String>) {
      val intent = Intent(context, RemoveGameActivity::class.java)
      intent.putStringArrayListExtra(listKey, packnames)
      // Uses request code 1; the confirm path answers with result code 5 and the "remove" extra.
      context.startActivityForResult(intent, 1)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_remove_game)

    setSupportActionBar(tool_bar)
    if (supportActionBar != null) {
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
      tool_bar!!.setNavigationIcon(R.drawable.ic_back)
    }

    // Must be set before the adapter is created, since getItemCount and onBindViewHolder read
    // packNames.
    packNames = intent.getStringArrayListExtra(listKey)
    adapter = RemoveGameAdapter()
    mRvRemove.layoutManager = GridLayoutManager(this, 3)
    mRvRemove.adapter = adapter
    tv_remove.setOnClickListener(RemoveConfirmClickListener(this))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      // The up arrow closes the screen without setting a result, so the caller receives no removal
      // list.
      finish()
    }
    return super.onOptionsItemSelected(item)
  }


  inner class RemoveGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(this@RemoveGameActivity)

    override fun getItemCount(): Int {
      return packNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view = inflater.inflate(R.layout.item_race, parent, false)
      return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      (holder as ItemViewHolder).icon.setImageDrawable(SystemUtils.getAppIcon(packNames[position]))
      holder.name.text = SystemUtils.getAppLabel(packNames[position])
      // A recycled cell shows the tick of the package it now holds.
      holder.selectIcon.isSelected = selected.contains(packNames[position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var icon: ImageView = itemView.findViewById(R.id.img_icon)
      var name: TextView = itemView.findViewById(R.id.tv_name)
      var selectIcon: ImageView = itemView.findViewById(R.id.img_select)

      init {
        // Each holder gets one listener, which reads adapterPosition at tap time and so follows
        // the holder across rebinds.
        itemView.setOnClickListener(RemoveItemClickListener(this, this@RemoveGameActivity))
      }

    }
  }
}
