/*
 * Shows the games saved through GameBoostDao as a three-column grid, or an empty-state layout when
 * there are none, with a native ad loaded into mAdContainer. onCreate copies each saved row's name
 * into addNameList, which GameAdapter renders. onActivityResult keeps that list in step with the
 * database. Result code 4 appends the returned package names and inserts a row for each name.
 * Result code 5 removes names and deletes one matching row per name. Each grid cell gets click and
 * long-click listeners that receive its holder and this activity.
 */
package com.belnenix.autocleaner.gameBoost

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
import app.ads.AdUnitIds
import app.ads.NativeAdLoader
import com.belnenix.autocleaner.BaseActivity
import com.belnenix.autocleaner.GlobalHolder
import com.belnenix.autocleaner.Module.GameBoost
import com.belnenix.autocleaner.Module.GameBoostDao
import com.belnenix.autocleaner.R
import com.belnenix.autocleaner.util.SystemUtils
import kotlinx.android.synthetic.main.activity_game_boost.*

class GameBoostActivity : BaseActivity() {
    // Rows read once in onCreate. Later changes go to addNameList and the DAO, not to this list.
    private var games: List<GameBoost>? = null
    // Package names shown in the grid. GameAdapter reads this list by position, so each change
    // here is followed either by notifyDataSetChanged or by a new adapter from showGameGrid.
    val addNameList = ArrayList<String>()
    lateinit var adapter: GameAdapter
    // True once showGameGrid has run, which is also when adapter gets initialized. The add path
    // checks it to choose between notifying the existing adapter and building the grid.
    private var gridShown = false
    lateinit var gameBoostDao: GameBoostDao

    private fun loadAd() {
        val nativeAdLoader = NativeAdLoader()
        nativeAdLoader.loadAd(this, AdUnitIds.nativeId, mAdContainer, R.layout.native_ad_content, GameBoostAdListener(this))
    }

    // Switches from the empty view to the grid and creates a fresh adapter over addNameList, so
    // the grid shows whatever the list holds at the time of the call.
    private fun showGameGrid() {
        gridShown = true
        mNoGameLin.visibility = View.GONE
        mRvGames.visibility = View.VISIBLE
        mRvGames.layoutManager = GridLayoutManager(this, 3)
        adapter = GameAdapter()
        mRvGames.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4: games were added, 5: games were removed
        if (resultCode == 4) {
            val added = data!!.getStringArrayListExtra("new")
            // Names are added before the grid is notified or built, so the new cells appear at
            // once. For example, 0 saved games plus 2 added ones leads to showGameGrid and a grid
            // of 2.
            addNameList.addAll(added)
            if (gridShown) {
                adapter.notifyDataSetChanged()
            } else {
                showGameGrid()
            }
            // Each returned name is saved as a new GameBoost row with its name set.
            for (pn in added) {
                val boost = GameBoost()
                boost.name = pn
                gameBoostDao.insert(boost)
            }
        }
        if (resultCode == 5) {
            val remove = data!!.getStringArrayListExtra("remove")
            // removeAll drops every occurrence of each returned name from the grid list.
            addNameList.removeAll(remove)
            adapter.notifyDataSetChanged()
            for (pn in remove) {
                // Rows are looked up by the PackageName property. Only the first match is deleted,
                // and a name with no row is skipped.
                val cur = gameBoostDao.queryBuilder().where(GameBoostDao.Properties.PackageName.eq(pn)).list()
                if (cur.size != 0) {
                    gameBoostDao.delete(cur[0])
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_boost)
        setSupportActionBar(tool_bar)
        loadAd()
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            tool_bar!!.setNavigationIcon(R.drawable.ic_back)
        }
        gameBoostDao = GlobalHolder.daoSession!!.gameBoostDao
        // All saved rows are read synchronously while the screen is being created.
        games = gameBoostDao.queryBuilder().list()
        for (gameBoost in games!!) {
            addNameList.add(gameBoost.name)
        }
        // With no saved games the grid is not set up, so adapter stays uninitialized until
        // showGameGrid runs.
        if (addNameList.size == 0) {
            gridShown = false
            mNoGameLin.visibility = View.VISIBLE
            mRvGames.visibility = View.GONE
        } else {
            showGameGrid()
        }
        mAdd.setOnClickListener(GameBoostAddClickListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key. The event still goes to super, and
            // the return value comes from it.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class GameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater
        override fun getItemCount(): Int {
            return addNameList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val adapterHolder = holder as GameViewHolder
            // The icon and label are looked up from the package name on every bind rather than
            // being cached.
            adapterHolder.iconView.setImageDrawable(SystemUtils.getAppIcon(addNameList[position]))
            adapterHolder.nameView.text = SystemUtils.getAppLabel(addNameList[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_game_boost, parent, false)
            return GameViewHolder(view)
        }

        init {
            inflater = LayoutInflater.from(this@GameBoostActivity)
        }
    }

    inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView
        val nameView: TextView

        init {
            iconView = itemView.findViewById(R.id.mIvPic)
            nameView = itemView.findViewById(R.id.mTvName)
            // Listeners are attached once, when the holder is created. They get the holder rather
            // than a position because a holder is rebound to other positions as views are
            // recycled.
            itemView.setOnClickListener(GameBoostClickListener(this, this@GameBoostActivity))
            itemView.setOnLongClickListener(GameBoostLongClickListener(this, this@GameBoostActivity))
        }
    }
}
