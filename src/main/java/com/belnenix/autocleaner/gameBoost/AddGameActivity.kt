/*
 * Lists installed apps that are not yet in the game list, so the user can pick games to add.
 * onCreate removes every package name passed in under the LIST extra from the installed list, and
 * AppAdapter renders what remains as one row per package with its icon and label. Each row's add
 * button hands its holder, the adapter and this activity to AddGameClickListener. On back, if
 * setModified(true) was called, selectedPackages is returned under "new" with result code 4, which
 * GameBoostActivity reads as games added.
 */
package com.belnenix.autocleaner.gameBoost

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.GameBoostDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils

class AddGameActivity : BaseActivity() {
    /**
     * Installed package names still offered for adding. The adapter indexes this list directly, so
     * any change to it needs an adapter notification to keep the rows in sync.
     */
    var list: ArrayList<String> = ArrayList()
        private set
    private var addedPackages: ArrayList<String> = ArrayList()
    /**
     * Sent back to the caller under the "new" extra when the activity closes with changes.
     */
    val selectedPackages = ArrayList<String>()
    lateinit var adapter: AppAdapter
    /**
     * Decides whether onBackPressed sets a result at all. While it is false, the caller gets no
     * result code 4 and adds nothing.
     */
    private var modified = false
    lateinit var gameBoostDao: GameBoostDao


    override fun onBackPressed() {
        // Result code 4 is the value GameBoostActivity.onActivityResult treats as newly added
        // games.
        if (modified) {
            val intent = Intent()
            intent.putStringArrayListExtra("new", selectedPackages)
            setResult(4, intent)
        }
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_game)
        gameBoostDao = GlobalHolder.daoSession!!.gameBoostDao
        list =  SystemUtils.getInstalledPackageNames(true)
        addedPackages = intent.getStringArrayListExtra(LIST)
        // Hide the packages that are already in the game list
        for (packageName in addedPackages) {
            if (list.contains(packageName)) {
                list.remove(packageName)
            }
        }
        val mRvAdd = findViewById<RecyclerView>(R.id.mRvAdd)
        mRvAdd.layoutManager = LinearLayoutManager(this)
        adapter = AppAdapter()
        mRvAdd.adapter = adapter
    }

    /**
     * The flag is stored only when it differs, so setting the same value again has no effect.
     */
    fun setModified(isModified: Boolean) {
        if (isModified != this.modified) {
            this.modified = isModified
        }
    }

    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater
        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val adapterHolder = holder as AppViewHolder
            adapterHolder.iconView.setImageDrawable(SystemUtils.getAppIcon(list[position]))
            adapterHolder.nameView.text = SystemUtils.getAppLabel(list[position])
            // The last row hides its divider. With 3 packages, position 2 gets GONE and positions
            // 0 and 1 get VISIBLE. The else branch is needed because a recycled view may still
            // carry GONE from an earlier last row.
            if (position == list.size - 1) {
                adapterHolder.divider.visibility = View.GONE
            } else {
                adapterHolder.divider.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_add, parent, false)
            return AppViewHolder(view)
        }

        init {
            inflater = LayoutInflater.from(this@AddGameActivity)
        }

        inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.mIvIcon)
            val nameView: TextView = itemView.findViewById(R.id.mTvAppName)
            val addButton: TextView
            val divider: View = itemView.findViewById(R.id.mVDivider)

            init {
                addButton = itemView.findViewById(R.id.mTvAdd)
                // The listener is built once per holder, with this holder, the adapter and the
                // activity, so a click can reach the row, the list and the result state.
                addButton.setOnClickListener(AddGameClickListener(this, this@AppAdapter, this@AddGameActivity))
            }
        }
    }

    companion object {
        /**
         * Opens the picker with request code 1 and passes the package names already in the game
         * list so they are hidden. The answer arrives in the caller's onActivityResult.
         */
        fun start(context: Activity, packnames: ArrayList<String>, ) {
            val starter = Intent(context, AddGameActivity::class.java)
            starter.putStringArrayListExtra(LIST, packnames)
            context.startActivityForResult(starter,1)
        }

         /**
          * Intent extra key shared by start and onCreate. The private setter keeps other classes
          * from changing it.
          */
         var LIST = "list"
             private set
    }
}
