package com.belnenix.autocleaner

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belnenix.autocleaner.util.PreferenceHelper

/**
 * The app's screens' common base: an AppCompatActivity that holds the settings store in prefs.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * This is null until onCreate runs, so subclasses read it only after calling super.onCreate.
     */
    var prefs: PreferenceHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = PreferenceHelper.getInstance(this)
    }
}
