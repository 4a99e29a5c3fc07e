package com.belnenix.autocleaner

import android.os.Bundle
import android.widget.ImageView

/**
 * The privacy policy page; its close button finishes it.
 */
class Privacy : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(PrivacyCloseClickListener(this))
    }
}
