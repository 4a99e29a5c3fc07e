package com.belnenix.autocleaner

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import app.ads.AdMobInitializer
import com.belnenix.autocleaner.Dialogs.PowerConnectReceiver
import com.belnenix.autocleaner.Module.DaoMaster
import com.belnenix.autocleaner.clipboardmanage.ClipBoardRecordListener

/**
 * The Application: sets GlobalHolder's context and opens the greenDAO session over the app's one
 * SQLite database.
 */
class AppContext : Application() {

    companion object {
        lateinit var instance: AppContext
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // instance and GlobalHolder are set before the database, listener and receiver below, so
        // anything they start finds both already set.
        instance = this
        GlobalHolder.appContext = this
        // DevOpenHelper drops and recreates every table when SCHEMA_VERSION rises, so stored rows
        // do not survive a schema upgrade.
        val helper = DaoMaster.DevOpenHelper(this, "autocleaner.db")
        GlobalHolder.daoSession = DaoMaster(helper.writableDb).newSession()
        // The clipboard manager's history: each new clip is stored while the feature is on.
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).addPrimaryClipChangedListener(ClipBoardRecordListener(this))
        AdMobInitializer.initialize(this)
        // The charging dialog opens when power is connected.
        registerReceiver(PowerConnectReceiver(), IntentFilter(Intent.ACTION_POWER_CONNECTED))
    }
}
